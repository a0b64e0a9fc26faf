// Stand-in for the app-rating dialog library (a Play-store rating prompt), which is not served here.
// A dialog with a five-star rating bar: a rating at or above the threshold opens the app's store page
// (market: link, web page as fallback); a lower one shows a feedback box whose text goes to the
// FeedbackListener.
package ratingdialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

public class RatingDialog extends Dialog {
    private final Builder builder;
    RatingBar ratingBar;
    EditText feedbackText;
    Button submitButton;

    RatingDialog(Builder builder) {
        super(builder.activity);
        this.builder = builder;
        final Activity activity = builder.activity;
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        TextView title = new TextView(activity);
        title.setText("How would you rate this app?");
        root.addView(title);
        ratingBar = new RatingBar(activity);
        ratingBar.setNumStars(5);
        ratingBar.setStepSize(1f);
        LinearLayout.LayoutParams wrap = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        root.addView(ratingBar, wrap);
        feedbackText = new EditText(activity);
        feedbackText.setHint("Tell us what we can do better");
        feedbackText.setVisibility(View.GONE);
        root.addView(feedbackText);
        submitButton = new Button(activity);
        submitButton.setText("Submit");
        submitButton.setVisibility(View.GONE);
        root.addView(submitButton);
        setContentView(root);

        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar bar, float rating, boolean fromUser) {
                if (rating >= RatingDialog.this.builder.threshold) {
                    openStorePage(activity);
                    dismiss();
                } else {
                    feedbackText.setVisibility(View.VISIBLE);
                    submitButton.setVisibility(View.VISIBLE);
                }
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (RatingDialog.this.builder.feedbackListener != null) {
                    RatingDialog.this.builder.feedbackListener.onFeedback(feedbackText.getText().toString());
                }
                dismiss();
            }
        });
    }

    static void openStorePage(Activity activity) {
        String pkg = activity.getPackageName();
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + pkg)));
        }
    }

    public static class Builder {
        public interface FeedbackListener {
            void onFeedback(String feedback);
        }

        final Activity activity;
        float threshold = 3;
        FeedbackListener feedbackListener;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder threshold(float threshold) {
            this.threshold = threshold;
            return this;
        }

        public Builder feedbackListener(FeedbackListener listener) {
            this.feedbackListener = listener;
            return this;
        }

        public RatingDialog build() {
            return new RatingDialog(this);
        }
    }
}
