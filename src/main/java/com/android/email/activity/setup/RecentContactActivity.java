/*
 * Lists recent email correspondents and returns the one the user taps to the caller. onCreate
 * builds the title bar and the empty view, then starts RecentContactTask. That task queries
 * messages for an address list per row, parses each list, and keeps the first occurrence of each
 * address in query order. Its onPostExecute wraps the list in RecentContactAdapter and attaches
 * ContactItemClickListener. A tap builds a Contact from the row's displayed name and address, then
 * finishes with RESULT_OK and the contact under the "contact" extra.
 */
package com.android.email.activity.setup;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.email.R;
import com.android.emailcommon.provider.EmailContent$Message;
import com.android.mail.providers.Address;
import com.android.mail.providers.Contact;
import com.android.mail.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class RecentContactActivity
  extends Activity
  implements View.OnClickListener
{
  ListView contactList;
  private View emptyView;
  private TextView emptyView_subtitle;
  private TextView emptyView_title;
  private View progressView;
  /**
   * Filled by RecentContactTask on a background thread, then handed to the adapter, which keeps
   * this same list.
   */
  ArrayList<Address> recentContacts = new ArrayList();
  /**
   * Created empty in onCreate; the adapter constructor then puts false for each row position.
   */
  public Map<Integer, Boolean> selectionMap = null;
  
  public void finish()
  {
    super.finish();
    overridePendingTransition(R.anim.fake_anim, R.anim.slide_down_out);
  }
  
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.recent_contact_list);
    View titleBar = findViewById(R.id.title_bar);
    TextView backButton = (TextView)titleBar.findViewById(R.id.actionbar_back_text);
    // Visibility 0 shows the back text; the done button is set to 8, so it is removed from the
    // layout.
    backButton.setVisibility(0);
    backButton.setText(getResources().getString(R.string.back));
    backButton.setBackgroundResource(R.drawable.btn_title_done_secletor);
    backButton.setOnClickListener(this);
    ((TextView)titleBar.findViewById(R.id.actionbar_done_button)).setVisibility(8);
    TextView titleView = (TextView)titleBar.findViewById(R.id.actionbar_title);
    titleView.setText(getString(R.string.recent_contacts));
    View titleContainer = titleBar.findViewById(R.id.title_container);
    // The container's layout rule changes only when the measured title is wider than
    // title_max_width; otherwise it stays as inflated.
    if (Utils.getTextWidth(titleView, true) > getResources().getDimensionPixelSize(R.dimen.title_max_width))
    {
      // A wide title is laid out to the right of the left-hand view
      RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)titleContainer.getLayoutParams();
      layoutParams.addRule(1, R.id.actionbar_back);
    }
    this.contactList = ((ListView)findViewById(R.id.contact_list));
    this.contactList.setHeaderDividersEnabled(false);
    this.emptyView = findViewById(R.id.empty_view);
    this.progressView = this.emptyView.findViewById(R.id.empty_progress);
    this.emptyView_title = ((TextView)this.emptyView.findViewById(R.id.empty_title));
    this.emptyView_subtitle = ((TextView)this.emptyView.findViewById(R.id.empty_subtitle));
    // The list shows emptyView while no adapter is set, and when the adapter is empty, so the "no
    // recent contacts" title appears during loading too; the progress view and subtitle are
    // removed.
    this.contactList.setEmptyView(this.emptyView);
    this.progressView.setVisibility(8);
    this.emptyView_subtitle.setVisibility(8);
    this.emptyView_title.setText(getResources().getString(R.string.no_recent_contacts));
    this.selectionMap = new HashMap();
    // Runs on the thread pool executor, so it doesn't wait behind other AsyncTasks on the serial
    // default executor.
    new RecentContactTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
  }
  
  public void onClick(View view)
  {
    switch (view.getId())
    {
    // Only the back text closes the screen; other clicks fall through.
    case R.id.actionbar_back_text:
      finish();
      break;
    default:
      break;
    }
  }
  
  private class ContactItemClickListener
    implements AdapterView.OnItemClickListener
  {
    private ContactItemClickListener() {}
    
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
      // The holder comes from the tag set in getView, so the contact is rebuilt from the displayed
      // text rather than from recentContacts.
      RecentContactActivity.ViewHolder holder = (RecentContactActivity.ViewHolder)view.getTag();
      Contact contact = new Contact();
      contact.name = holder.nameView.getText().toString();
      contact.address = holder.addressView.getText().toString();
      Intent intent = new Intent();
      intent.putExtra("contact", contact);
      // -1 is Activity.RESULT_OK, which tells the caller a contact was picked.
      RecentContactActivity.this.setResult(-1, intent);
      RecentContactActivity.this.finish();
    }
  }
  
  private class RecentContactAdapter
    extends BaseAdapter
  {
    private ArrayList<Address> contacts;
    private Context mContext;
    private RecentContactActivity.ViewHolder mHolder;
    private int mItemLayout;
    private LayoutInflater mLayoutInflater;
    
    public RecentContactAdapter(Context context, ArrayList<Address> contacts, int itemLayout)
    {
      this.mContext = context;
      this.contacts = contacts;
      this.mItemLayout = R.layout.recent_contacts_list_item;
      this.mLayoutInflater = ((LayoutInflater)this.mContext.getSystemService("layout_inflater"));
      // Worked example: for three contacts, selectionMap ends up holding positions 0, 1 and 2,
      // each mapped to false.
      for (int position = 0; position < this.contacts.size(); position++)
      {
        selectionMap.put(Integer.valueOf(position), Boolean.valueOf(false));
      }
    }
    
    public int getCount()
    {
      return this.contacts.size();
    }
    
    public Object getItem(int position)
    {
      return this.contacts.get(position);
    }
    
    public long getItemId(int position)
    {
      // Rows have no stable ids, so the position serves as the id.
      return position;
    }
    
    public View getView(int position, View convertView, ViewGroup parent)
    {
      // Recycled rows already carry their holder as a tag; new rows are inflated, and their two
      // text views are cached in a new holder.
      if (convertView != null) {
        this.mHolder = ((RecentContactActivity.ViewHolder)convertView.getTag());
      }
      else
      {
        convertView = this.mLayoutInflater.inflate(this.mItemLayout, null);
        this.mHolder = new RecentContactActivity.ViewHolder();
        this.mHolder.nameView = ((TextView)convertView.findViewById(R.id.recent_contact_name));
        this.mHolder.addressView = ((TextView)convertView.findViewById(R.id.recent_contact_address));
        convertView.setTag(this.mHolder);
      }
      Address address = (Address)this.contacts.get(position);
      // A null entry skips the text update for this row.
      if (address != null)
      {
        String name = address.mName;
        String emailAddress = address.mAddress;
        this.mHolder.nameView.setText(name);
        this.mHolder.addressView.setText(emailAddress);
      }
      return convertView;
    }
  }
  
  private class RecentContactTask
    extends AsyncTask<Object, Void, Object>
  {
    private RecentContactTask() {}
    
    protected Object doInBackground(Object... params)
    {
      // The list starts empty on each run, so results are never appended to an earlier run's.
      RecentContactActivity.this.recentContacts.clear();
      // Addresses already taken are skipped; rows "a, b" then "b, c" yield a, b, c in that order.
      Set<String> seenAddresses = new HashSet<String>();
      ContentResolver resolver = RecentContactActivity.this.getContentResolver();
      Cursor cursor = null;
      // The query yields one row per distinct address list, grouped by the computed name column
      // and ordered by each group's newest timestamp; rows with flagBlocked set or flagVIP nonzero
      // are excluded.
      try
      {
        // Senders of received mail and recipients of sent mail, newest first
        cursor = resolver.query(EmailContent$Message.CONTENT_URI,
            new String[] { "(CASE (SELECT type FROM Mailbox WHERE _id=mailboxKey) WHEN 0 THEN fromList WHEN 5 THEN toList ELSE '' END) AS name" },
            new StringBuilder().append("(flagBlocked IS NULL OR flagBlocked=0) AND flagVIP=0")
            .append(" GROUP BY name ").toString(), null, "MAX(timeStamp) DESC");
        if (cursor != null && cursor.moveToFirst())
        {
          do
          {
            String addressList = cursor.getString(0);
            // Messages in other mailbox types produce an empty string, and these are skipped here.
            if (!TextUtils.isEmpty(addressList))
            {
              for (Address address : Address.parse(addressList))
              {
                if (!seenAddresses.contains(address.mAddress))
                {
                  seenAddresses.add(address.mAddress);
                  RecentContactActivity.this.recentContacts.add(address);
                }
              }
            }
          } while (cursor.moveToNext());
        }
      }
      finally
      {
        // Closed in finally, so the cursor is released even if parsing throws.
        if (cursor != null) {
          cursor.close();
        }
      }
      return null;
    }
    
    protected void onPostExecute(Object result)
    {
      // Runs on the UI thread after doInBackground returns, so the adapter only sees the completed
      // list.
      RecentContactActivity.RecentContactAdapter adapter = new RecentContactActivity.RecentContactAdapter(RecentContactActivity.this.getApplicationContext(), RecentContactActivity.this.recentContacts, R.layout.recent_contacts_list_item);
      RecentContactActivity.this.contactList.setAdapter(adapter);
      RecentContactActivity.this.contactList.setClickable(true);
      // Clicks are wired only once data is attached, so a tap always finds a holder with text.
      RecentContactActivity.this.contactList.setOnItemClickListener(new RecentContactActivity.ContactItemClickListener());
    }
  }
  
  /**
   * Caches a row's two text views so that getView and the click listener can reach them without
   * looking them up again.
   */
  private class ViewHolder
  {
    TextView addressView;
    TextView nameView;
    
    private ViewHolder() {}
  }
}
