/*
 * List adapter for contact suggestions. Each item is a HashMap, and two keys give the name and
 * address shown in a row. Each row's button gets a ContactsClickListener for its address. Rows are
 * reused through a ViewHolder stored as the view's tag, and the holder field is reassigned on
 * every getView call.
 */
package com.android.mail.compose;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.mail.R;
import java.util.ArrayList;
import java.util.HashMap;

class ComposeActivity$RelativeContactsAdapter extends BaseAdapter {
   private ComposeActivity$RelativeContactsAdapter$ViewHolder holder;
   private ComposeActivity activity;
   private ArrayList items;
   private LayoutInflater inflater;
   private Context mContext;
   private int layoutId;
   private String[] mapKeys;
   private int[] viewIds;

   public ComposeActivity$RelativeContactsAdapter(ComposeActivity activity, Context context, ArrayList items, int layout, String[] keys, int[] ids) {
      this.activity = activity;
      this.items = items;
      this.mContext = context;
      this.inflater = (LayoutInflater)this.mContext.getSystemService("layout_inflater");
      // The layout argument is ignored; rows always use compose_contacts_list_item.
      this.layoutId = R.layout.compose_contacts_list_item;
      this.mapKeys = new String[2];
      this.viewIds = new int[3];
      // Only the first two keys and the first three ids are copied, so shorter arrays make
      // arraycopy throw. The keys are the name key and then the address key. The ids are the name,
      // address and button views, in that order.
      System.arraycopy(keys, 0, this.mapKeys, 0, 2);
      System.arraycopy(ids, 0, this.viewIds, 0, 3);
   }

   @Override
   public int getCount() {
      return this.items.size();
   }

   @Override
   public Object getItem(int position) {
      return this.items.get(position);
   }

   @Override
   public long getItemId(int position) {
      // The position serves as the id, so ids move when the list changes.
      return (long)position;
   }

   @Override
   public View getView(int position, View convertView, ViewGroup parent) {
      View view = convertView;
      if(view != null) {
         this.holder = (ComposeActivity$RelativeContactsAdapter$ViewHolder)view.getTag();
      } else {
         view = this.inflater.inflate(this.layoutId, (ViewGroup)null);
         this.holder = new ComposeActivity$RelativeContactsAdapter$ViewHolder(this, (byte)0);
         this.holder.nameView = (TextView)view.findViewById(this.viewIds[0]);
         this.holder.addressView = (TextView)view.findViewById(this.viewIds[1]);
         this.holder.clickView = (TextView)view.findViewById(this.viewIds[2]);
         view.setTag(this.holder);
      }

      HashMap map = (HashMap)this.items.get(position);
      // With a null map, a reused row keeps the text and listener of the item it showed before.
      if(map != null) {
         String name = (String)map.get(this.mapKeys[0]);
         String address = (String)map.get(this.mapKeys[1]);
         this.holder.nameView.setText(name);
         this.holder.addressView.setText(address);
         // A new listener is attached on every bind, so a reused row's button opens the address it
         // now shows.
         this.holder.clickView.setOnClickListener(new ComposeActivity$ContactsClickListener(this.activity, position, address));
      }

      return view;
   }
}
