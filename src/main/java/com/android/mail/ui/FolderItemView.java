package com.android.mail.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.DragEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.mail.R;
import com.android.mail.providers.Folder;
import com.android.mail.utils.LogTag;
import com.android.mail.utils.LogUtils;
import com.android.mail.utils.Utils;

/**
 * A view that displays a folder item.
 *
 */
public class FolderItemView extends RelativeLayout {

    /**
     * Custom state merged in while a drag is in progress, letting drawables style the drop target.
     */
    private final static int[] DRAG_HOVERED_STATE = new int[] { R.attr.state_drag_hovered };

    public interface DropHandler {
        boolean supportsDrag(View v,  DragEvent event, Folder folder);
        void handleDrop(View v, DragEvent event, Folder folder);
    }
    public DropHandler dropHandler;

    private final String logTag = LogTag.getTag();

    public TextView nameView;
    public TextView subtitleView;
    public TextView unreadCountView;
    /** Shows the folder's badge count in place of the unread count. */
    public TextView badgeTextView;
    /** The activity whose drawer shows this row. */
    public ControllableActivity activity;

    /**
     * A view that displays the left icon of a folder.
     */
    /* package */ View leftIconView;

    /**
     * The generic folder icon.
     */
    /* package */ View folderIconView;

    /**
     * Account icon.
     */
    /* package */ View accountIconView;

    /**
     * Overflow icon of the folder.
     */
    /* package */ View overflowIconView;


    public View tagView;

    public Folder folder;

    private boolean dragHovered;

    public FolderItemView(Context context) {
        super(context);
    }

    public FolderItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FolderItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        dragHovered = false;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // These lookups need the inflated children, so setIcon and setUnreadCount work only after
        // inflation.
        nameView = (TextView) findViewById(R.id.folder_name);
        unreadCountView = (TextView) findViewById(R.id.unread_count_box);
        subtitleView = (TextView) findViewById(R.id.folder_description);
        badgeTextView = (TextView) findViewById(R.id.folder_badge);

        // Icons
        leftIconView = findViewById(R.id.letter_tile_view);
        folderIconView = findViewById(R.id.generic_folder_icon);
        accountIconView = findViewById(R.id.letter_tile_overlay_view);
        overflowIconView = findViewById(R.id.folder_overflow_icon);

        tagView = findViewById(R.id.folder_tag);
    }

    /**
     * Compares 2 folders. Returns true if both are null, if they are the same
     * object, or if they have the same uri, name, children flag, unseen count
     * and unread count.
     *
     * @param folderA
     *            Folder object to compare.
     * @param folderB
     *            Folder object to compare.
     * @return boolean True if the 2 folders are considered the same.
     */
    public static boolean foldersEqual(final Folder folderA, final Folder folderB) {
        // Null checks come first so the field comparison below never sees a null folder.
        if (folderA == null) {
            return (folderB == null);
        }
        if (folderB == null) {
            return false;
        }
        if (folderA == folderB) {
            return true;
        }
        // Any difference in uri, name, children flag, unseen or unread count means the item must
        // be rebound.
        return (folderA.folderUri.equals(folderB.folderUri) &&
                folderA.name.equals(folderB.name) &&
                (folderA.hasChildren == folderB.hasChildren) &&
                (folderA.unseenCount == folderB.unseenCount) &&
                folderA.unreadCount == folderB.unreadCount);
    }

    /**
     * Brute force method of setting the icon for the categories.
     * @param folder
     */
    public void setIcon(Folder folder) {
        ImageView fldrIcon = (ImageView) findViewById(R.id.folder_box);
        Folder.setIcon(folder, fldrIcon);
        // With the icon gone, the name gets end_text_padding so it does not sit against the edge.
        if (fldrIcon.getVisibility() == View.GONE) {
            final int extraPadding  = getContext()
                    .getResources()
                    .getDimensionPixelSize(R.dimen.end_text_padding);
            nameView.setPadding(
                    extraPadding, // left padding
                    0, // top padding
                    0, // right padding
                    0); // bottom padding
        } else {
            nameView.setPadding(0, 0, 0, 0);
        }
    }

    /**
     * Set the unread count
     */
    public void setUnreadCount(int unreadCount) {
        // Shown only for counting folder types and a positive count; folder must be set first.
        unreadCountView.setVisibility(shouldShowUnreadCount() && unreadCount > 0
                ? View.VISIBLE : View.GONE);
        // A zero count leaves the old text, but the view is hidden then.
        if (unreadCount > 0){
            unreadCountView.setText(Utils.getCountString(getContext(), unreadCount));
        }
        // Pick the background drawable from the folder type
        if (folder.isType(4)
                || folder.isType(8)) {
            unreadCountView.setBackgroundResource(R.drawable.folder_unread_draft);
        } else {
            unreadCountView.setBackgroundResource(R.drawable.folder_unread_bg);
        }
    }

    /**
     * @returns true, if the folder has any type that requires showing the count, false otherwise.
     */
    public boolean shouldShowUnreadCount() {
        // Only folders of type 2, 4 or 8 show an unread count.
        return folder.isType(2)
                || folder.isType(4)
                || folder.isType(8);
    }

    /**
     * Logs the mismatch before correcting the displayed count.
     */
    public final void syncUnreadCount(int unreadCount) {
        LogUtils.log(logTag, "FLF->FolderItem.getFolderView: unread count mismatch found (%s vs %d)",
                unreadCountView.getText(), unreadCount);
        setUnreadCount(unreadCount);
    }

    @Override
    public boolean onDragEvent(DragEvent event) {
        boolean handled = true;
        switch (event.getAction()) {
            case DragEvent.ACTION_DRAG_STARTED:
                // Falls through on purpose, so drag start also asks supportsDrag.
                setDragHovered(true);
            case DragEvent.ACTION_DRAG_ENTERED:
            case DragEvent.ACTION_DRAG_EXITED:
                if (dropHandler == null || !dropHandler.supportsDrag(this, event, folder)) {
                    // Returning false on drag start means this view gets no further events for
                    // that drag.
                    handled = false;
                }
                break;
            case DragEvent.ACTION_DRAG_LOCATION:
                // Accepted without action; only entry, exit and drop matter.
                break;
            case DragEvent.ACTION_DROP:
                if (dropHandler == null) {
                    handled = false;
                    break;
                }
                // Requires a handler; without one the drop is reported unhandled.
                dropHandler.handleDrop(this, event, folder);
                break;
            case DragEvent.ACTION_DRAG_ENDED:
                // Hover state is cleared when any drag ends, dropped here or not.
                setDragHovered(false);
                break;
            default:
                handled = false;
                break;
        }
        return handled;
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // Reserves one slot so mergeDrawableStates has room for the drag state.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (dragHovered) {
            mergeDrawableStates(drawableState, DRAG_HOVERED_STATE);
        }
        return drawableState;
    }

    private void setDragHovered(boolean hovered) {
        dragHovered = hovered;
        refreshDrawableState();
    }
}
