/*
 * Shows a fixed, step-by-step guide made of text and image views, which a button in a custom
 * action bar closes. onCreate inflates the layout and the action bar's custom view, looks up every
 * step view, and fills most step texts from HTML string resources. onResume then chooses between
 * two image sets and shows or hides notes, depending on whether the locale's language code ends in
 * "en". Every close goes through finish, which applies the custom exit transition.
 */
package com.android.email.activity.setup;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.email.activity.UiUtilities;

public class QQLoginFailSolutionActivity
  extends Activity
  implements View.OnClickListener
{
  private TextView step1Image;
  private TextView step1Text;
  private TextView step2Image;
  private TextView step2Text;
  private TextView step3Image;
  private TextView step3Text;
  private TextView step4Image;
  private TextView step4Text;
  private TextView step5EnglishNote;
  private TextView step5Image;
  private TextView step5Text;
  private TextView step6Note;
  private TextView step6Text;
  private TextView step7Note;
  private TextView step7Text;
  private TextView step8Note;
  private TextView step8Text;
  private TextView step9Note;
  
  public void finish()
  {
    super.finish();
    // Passing 0 as the enter animation means no enter animation; only the exit animation is
    // replaced.
    overridePendingTransition(0, 2131034130);
  }
  
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(2130968719);
    ActionBar actionBar = getActionBar();
    actionBar.setDisplayOptions(16);
    actionBar.setCustomView(2130968665);
    // Visibility 4 hides this view while keeping its space in the bar.
    actionBar.getCustomView().findViewById(2131820892).setVisibility(4);
    Button button = (Button)actionBar.getCustomView().findViewById(2131820895);
    button.setText(getString(2131296870));
    button.setBackgroundResource(2130837612);
    // The activity itself is the listener, and onClick closes it whatever view was clicked.
    button.setOnClickListener(this);
    button.setTextColor(getResources().getColor(2131755176));
    button.setVisibility(0);
    ((TextView)actionBar.getCustomView().findViewById(2131820897)).setText(getString(2131297050));
    // Every step field is assigned in onCreate, which runs before onResume; onResume dereferences
    // all the image and note fields.
    this.step1Image = ((TextView)UiUtilities.findRequiredView(this, 2131821033));
    this.step2Image = ((TextView)UiUtilities.findRequiredView(this, 2131821037));
    this.step3Image = ((TextView)UiUtilities.findRequiredView(this, 2131821041));
    this.step4Image = ((TextView)UiUtilities.findRequiredView(this, 2131821045));
    this.step5Image = ((TextView)UiUtilities.findRequiredView(this, 2131821049));
    this.step5EnglishNote = ((TextView)UiUtilities.findRequiredView(this, 2131821050));
    this.step6Note = ((TextView)UiUtilities.findRequiredView(this, 2131821054));
    this.step7Note = ((TextView)UiUtilities.findRequiredView(this, 2131821055));
    this.step8Note = ((TextView)UiUtilities.findRequiredView(this, 2131821056));
    this.step6Text = ((TextView)UiUtilities.findRequiredView(this, 2131821057));
    // Html.fromHtml turns the markup in each string resource into styled text for the view.
    this.step6Text.setText(Html.fromHtml(getString(2131297058)));
    this.step9Note = ((TextView)UiUtilities.findRequiredView(this, 2131821058));
    this.step7Text = ((TextView)UiUtilities.findRequiredView(this, 2131821059));
    this.step7Text.setText(Html.fromHtml(getString(2131297059)));
    this.step1Text = ((TextView)UiUtilities.findRequiredView(this, 2131821032));
    this.step1Text.setText(Html.fromHtml(getString(2131297051)));
    this.step2Text = ((TextView)UiUtilities.findRequiredView(this, 2131821036));
    this.step2Text.setText(Html.fromHtml(getString(2131297052)));
    this.step3Text = ((TextView)UiUtilities.findRequiredView(this, 2131821040));
    this.step3Text.setText(Html.fromHtml(getString(2131297053)));
    this.step4Text = ((TextView)UiUtilities.findRequiredView(this, 2131821044));
    this.step4Text.setText(Html.fromHtml(getString(2131297054)));
    this.step5Text = ((TextView)UiUtilities.findRequiredView(this, 2131821048));
    this.step5Text.setText(Html.fromHtml(getString(2131297055)));
    this.step8Text = ((TextView)UiUtilities.findRequiredView(this, 2131821053));
    this.step8Text.setText(Html.fromHtml(getString(2131297056)));
  }
  
  public void onClick(View view)
  {
    finish();
  }
  
  protected void onResume()
  {
    // Show the English or the localized guide images and notes
    boolean isEnglish = getResources().getConfiguration().locale.getLanguage().endsWith("en");
    this.step1Image.setBackgroundResource(isEnglish ? 2130837711 : 2130838331);
    this.step2Image.setBackgroundResource(isEnglish ? 2130837712 : 2130838332);
    this.step3Image.setBackgroundResource(isEnglish ? 2130837713 : 2130838333);
    this.step4Image.setBackgroundResource(isEnglish ? 2130837714 : 2130838334);
    this.step5Image.setBackgroundResource(isEnglish ? 2130837715 : 2130838335);
    // Visibility 0 shows a view, 8 removes it from layout and 4 hides it but keeps its space; in
    // English, step5EnglishNote shows, the other notes are removed and step6Text stays invisible
    // but still takes space.
    this.step5EnglishNote.setVisibility(isEnglish ? 0 : 8);
    this.step6Note.setVisibility(isEnglish ? 8 : 0);
    this.step7Note.setVisibility(isEnglish ? 8 : 0);
    this.step8Note.setVisibility(isEnglish ? 8 : 0);
    this.step6Text.setVisibility(isEnglish ? 4 : 0);
    this.step9Note.setVisibility(isEnglish ? 8 : 0);
    this.step7Text.setVisibility(isEnglish ? 8 : 0);
    super.onResume();
  }
}
