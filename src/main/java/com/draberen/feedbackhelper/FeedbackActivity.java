/*
 * Lets the user write a description, attach pictures picked into screenshot cells, and post them
 * to the feedback server. onCreate sets the theme from the extras and wires up the views.
 * onActivityResult copies each picked picture into the cache and puts it in the adapter at
 * mSelectIndex. send checks the description, builds one multipart request with the text fields and
 * the screenshot files, and queues it on a Volley queue that is created on first use and stopped
 * in onDestroy.
 */
package com.draberen.feedbackhelper;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.android.emailcommon.directory.BaseActivity;
import com.draberen.feedbackhelper.utils.LineSpaceCursorDrawable;
import com.draberen.feedbackhelper.utils.MultiPartStack;
import com.draberen.feedbackhelper.utils.MultiPartStringRequest;
import com.draberen.feedbackhelper.utils.PopInfoDialogController;
import com.draberen.feedbackhelper.utils.ScreenShotsAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.io.IOUtils;

/**
 * Feedback form: a description and up to five screenshots, sent to the feedback server as one
 * multipart request. Extras: theme_style ("light" picks the light theme), app_name and
 * package_name (sent with the feedback), back_text (the back button's label) and
 * mitara.intent.extra.ANIM_RESOURCE_ID (the animation pair for closing, which BaseActivity plays).
 */
public class FeedbackActivity extends BaseActivity {

    /** The screenshot cell that the next picked picture goes to. */
    public static int mSelectIndex;

    private EditText descriptionView;
    private View sendButton;
    private ScreenShotsAdapter screenShotsAdapter;
    private PopInfoDialogController popInfoDialog;
    private RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setTheme must come before super.onCreate and setContentView, or the views inflate with
        // the default theme.
        setTheme("light".equals(getIntent().getStringExtra("theme_style"))
                ? android.R.style.Theme_DeviceDefault_Light_NoActionBar
                : android.R.style.Theme_DeviceDefault_NoActionBar);
        super.onCreate(savedInstanceState);
        setContentView(R$layout.feedback_activity);
        TextView backView = (TextView) findViewById(R$id.feedback_back);
        // A missing extra shows an empty label.
        backView.setText(getIntent().getStringExtra("back_text"));
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        sendButton = findViewById(R$id.feedback_send);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
        descriptionView = (EditText) findViewById(R$id.feedback_description);
        // setTextCursorDrawable exists only from API 29 (Q) on, so older devices keep the default
        // cursor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            descriptionView.setTextCursorDrawable(new LineSpaceCursorDrawable(getResources()));
        }
        screenShotsAdapter = new ScreenShotsAdapter(this);
        ((GridView) findViewById(R$id.feedback_screenshots)).setAdapter(screenShotsAdapter);
        popInfoDialog = new PopInfoDialogController(this);
    }

    /**
     * A picture picked for cell mSelectIndex replaces that cell's screenshot, or is added after
     * the others.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 1000 with a result URI is handled; a cancelled pick leaves the screenshots
        // as they were.
        if (requestCode != 1000 || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        String path = copyToCache(data.getData());
        if (path == null || !ScreenShotsAdapter.isPicture(path)) {
            return;
        }
        // With two screenshots, index 1 replaces the second one, and index 2 or higher adds a
        // third.
        if (mSelectIndex < screenShotsAdapter.getActualCount()) {
            screenShotsAdapter.updateShotsFile(mSelectIndex, path);
        } else {
            screenShotsAdapter.addShotsFile(path);
        }
        // Needed after either change so that the grid redraws.
        screenShotsAdapter.notifyDataSetChanged();
    }

    /**
     * The picker hands content that may only be read now: a copy is kept in the cache.
     */
    private String copyToCache(Uri uri) {
        // The nanoTime suffix gives each copy its own file name.
        File file = new File(getCacheDir(), "screenshot" + System.nanoTime());
        // Both streams are closed by try-with-resources; any I/O or runtime failure, such as lost
        // read permission, yields null and the pick is dropped.
        try (InputStream in = getContentResolver().openInputStream(uri);
                OutputStream out = new FileOutputStream(file)) {
            IOUtils.copy(in, out);
            return file.getPath();
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    private void send() {
        String description = descriptionView.getText().toString().trim();
        // A description of only whitespace counts as empty and shows the dialog instead of
        // sending.
        if (description.isEmpty()) {
            popInfoDialog.setupDialog(getString(R$string.feedback_empty));
            popInfoDialog.showDialog();
            return;
        }
        // The server base comes from a system property, falling back to the built-in default, with
        // /feedback/upload appended.
        MultiPartStringRequest request = new MultiPartStringRequest(
                System.getProperty("feedback.example", "https://feedback.example") + "/feedback/upload",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Toast.makeText(FeedbackActivity.this, R$string.feedback_sent,
                                Toast.LENGTH_SHORT).show();
                        finish();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(FeedbackActivity.this, R$string.feedback_failed,
                                Toast.LENGTH_SHORT).show();
                        // Re-enabled on failure so the user can retry; it was disabled just before
                        // the request was queued.
                        sendButton.setEnabled(true);
                    }
                });
        request.addStringUpload("description", description);
        request.addStringUpload("app_name", getIntent().getStringExtra("app_name"));
        request.addStringUpload("package_name", getIntent().getStringExtra("package_name"));
        // Parts are named screenshot0, screenshot1 and so on in cell order, covering only cells
        // that hold a file.
        for (int i = 0; i < screenShotsAdapter.getActualCount(); i++) {
            request.addFileUpload("screenshot" + i, new File(screenShotsAdapter.getShotsFile(i)));
        }
        // Created on the first send and reused for retries, with MultiPartStack as its HTTP stack.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this, new MultiPartStack());
        }
        // Disabled before queuing so that a second tap cannot send the feedback twice.
        sendButton.setEnabled(false);
        requestQueue.add(request);
    }

    @Override
    protected void onDestroy() {
        if (requestQueue != null) {
            // Stops the queue's dispatcher threads when the screen goes away.
            requestQueue.stop();
        }
        super.onDestroy();
    }
}
