package com.android.mail.ui;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.android.mail.R;
import com.android.mail.utils.EventTrigger;

/**
 * One frame of the controller stack: its controller, the conversation list as a child fragment
 * and the container where a conversation is shown. Event 2 of eventTrigger fires once the view
 * has been laid out, so a push can slide it in.
 */
public class ControllerFragment extends Fragment {
    public AbstractActivityController controller;
    public final EventTrigger eventTrigger = new EventTrigger();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        controller = new AbstractActivityController((MailActivity) getActivity(), this,
                (ActivityControllerStack$ShowConversationList) getArguments()
                        .getParcelable("SHOW_CONVERSATION_LIST"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
        return inflater.inflate(R.layout.controller_fragment, container, false);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                eventTrigger.runCallbacks(2);
            }
        });
        controller.showConversationList();
    }

    @Override
    public void onDestroy() {
        controller.onDestroy();
        super.onDestroy();
    }
}
