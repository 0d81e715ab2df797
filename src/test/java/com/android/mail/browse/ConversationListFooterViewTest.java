package com.android.mail.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.database.MatrixCursor;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.android.mail.R;
import com.android.mail.providers.Folder;
import com.android.mail.providers.UIProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ConversationListFooterViewTest {
    @Test
    public void loadMoreAsksTheListenerForTheFolderAndShowsLoading() {
        ConversationListFooterView footer = (ConversationListFooterView) LayoutInflater
                .from(RuntimeEnvironment.getApplication()).inflate(0x7f040042, null);
        MatrixCursor cursor = new MatrixCursor(UIProvider.FOLDERS_PROJECTION);
        cursor.addRow(new Object[] {3, "content://com.android.email.provider/uifolder/3", "Inbox", 0, 0, 0,
                null, null, 0, 0, 80, null, 0, 0, 2, 0, "content://com.android.email.provider/uiloadmore/3"});
        cursor.moveToFirst();
        Folder folder = new Folder(cursor);
        cursor.close();
        List<Folder> asked = new ArrayList<>();
        footer.setClickListener(asked::add);
        footer.setFolder(folder);

        footer.setState(1);
        assertTrue(footer.shouldShowFooter());
        assertEquals("Load more", ((TextView) footer.loadMoreView).getText().toString());
        footer.loadMoreView.performClick();

        assertSame(folder, asked.get(0));
        assertEquals(3, footer.currentState);
        assertEquals(View.VISIBLE, footer.findViewById(R.id.loading).getVisibility());
        assertEquals(View.GONE, footer.loadMoreView.getVisibility());
    }
}
