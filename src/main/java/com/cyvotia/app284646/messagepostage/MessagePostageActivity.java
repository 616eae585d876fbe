package com.cyvotia.app284646.messagepostage;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.cyvotia.app284646.R;

import java.io.File;
import java.security.InvalidParameterException;

/**
 * This activity is responsible for posting messages and
 * photos to specified (as parameter) web destination.
 */
public class MessagePostageActivity extends Activity {

    /**
     * URI where posting media will be done.
     */
	String postUri;

    /**
     * Button for invoke expanded chooser of
     * images from gallery or camera.
     */
	private Button attachmentButton;

    /**
     * Image attachment indicator
     */
	private ImageView attachmentIndicator;

    /**
     * Attached image file, image from gallery
     * or taken image.
     */
	File attachmentFile;

    /**
     * View with message text information
     */
    EditText messageEditor;

    /**
     * Button for posting message.
     * If no text specified, this button is disabled.
     * If any text exists, button is enabled.
     */
    Button submitButton;
	
	/**
	 * Request codes passed to startActivityForResult and matched again in onActivityResult.
	 */
	static final int GALLERY_SELECT_REQUEST_CODE = 1;
	static final int CAMERA_INTENT_REQUEST_CODE = 0;
	
	// Dialog IDs
	static final int DIALOG_SELECT = 2;
	static final int DIALOG_PROGRESS = 3;
	static final int DIALOG_SUCCESS = 4;
	static final int DIALOG_FAILURE = 5;
	
	
	/**
	 * A file for holding image taken by camera
	 */
	File captureFile;
	
	/**
	 * Standard activity creating callback
	 */
    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);

        // On first launch the URI comes from the launching intent. After recreation it comes from
        // the bundle written in onSaveInstanceState, so both places must use the same key.
        if(savedState == null) {
        	Intent intent = getIntent();
        	if(intent.hasExtra("com.cyvotia.app284646.UiExtra.URI")) {
                postUri = intent.getStringExtra("com.cyvotia.app284646.UiExtra.URI");
        	} else {
        		throw new InvalidParameterException();
        	}
        } else {
        	postUri = savedState.getString("com.cyvotia.app284646.UiExtra.URI");
        }

        // This also catches an extra that is present but null, and a restored bundle without the
        // key. Without a URI nothing can be posted, so the activity refuses to start.
        if(postUri == null) {
    		throw new InvalidParameterException();
        }
        
        // getExternalFilesDir exists only on some platform versions. ExternalFilesSupport checks
        // once, at class load, whether it may be called here.
        if(ExternalFilesSupport.isSupported()) {
            // The camera writes its picture to this path through EXTRA_OUTPUT, so onActivityResult
            // can use the file as is.
            captureFile = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "camera_picture.jpg");
        } else {
        	captureFile = new File(Environment.getExternalStorageDirectory(), String.format("/Android/data/%s/files/camera_picture.jpg", getPackageName()));
        }
        
        setContentView(R.layout.message_postage_activity);

        // Fill in activity field 
        messageEditor = (EditText) findViewById(R.id.message_postage_activity_text_editor);
        attachmentButton = (Button) findViewById(R.id.message_postage_activity_attachment_button);
        attachmentIndicator = (ImageView) findViewById(R.id.message_postage_activity_attachment_indicator);
        submitButton = (Button) findViewById(R.id.message_postage_activity_submission_button);

        // Assign event listeners
        messageEditor.addTextChangedListener(new MessageTextWatcher(this));
        attachmentButton.setOnClickListener(new OpenAttachmentListener(this));
        submitButton.setOnClickListener(new SubmitClickListener(this));
    }

	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Read back in onCreate when the activity is recreated.
		outState.putString("com.cyvotia.app284646.UiExtra.URI", postUri);
	}


	@Override
	public void onBackPressed() {
        super.onBackPressed();
        // Zero for both animation resources turns off the closing transition.
        overridePendingTransition(0, 0);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		
		Dialog dialog = null;
        AlertDialog.Builder builder;
        
		switch(id) {
			case DIALOG_SELECT:
                String galleryText = getString(R.string.message_postage_activity_attachment_dialog_gallery_item);
				final CharSequence[] items = {
                        galleryText,
                        getString(R.string.message_postage_activity_attachment_dialog_camera_item)
                };

                builder = new AlertDialog.Builder(this);
                builder.setCancelable(true)
                       .setTitle(getString(R.string.message_postage_activity_attachment_dialog_title))
                       .setItems(items, new AttachmentChoiceListener(this, items, galleryText));

                dialog = builder.create();
				break;
			// Not cancelable, so the user cannot close it while the post runs. PostResultListener
			// removes it when the outcome arrives.
			case DIALOG_PROGRESS:
				ProgressDialog pd = new ProgressDialog(this);
				pd.setMessage(getString(R.string.message_postage_activity_progress_dialog_caption));
                pd.setCancelable(false);
                pd.setIndeterminate(true);
				dialog = pd;
				break;
			case DIALOG_SUCCESS:
				dialog = createOutcomeDialog(getString(R.string.message_postage_activity_success_outcome_dialog_caption));
                break;
			case DIALOG_FAILURE:
				dialog = createOutcomeDialog(getString(R.string.message_postage_activity_failure_outcome_dialog_caption));
                break;
		}
		
		return dialog;
	}

    private AlertDialog createOutcomeDialog(String caption) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false)
                .setMessage(caption)
                .setNeutralButton(getString(R.string.message_postage_activity_outcome_dialog_button_caption),
                new DismissDialogListener(this));

        return builder.create();
    }

	/**
	 * Results other than RESULT_OK, and a gallery pick with no file path, leave any earlier
	 * attachment unchanged.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		String value = null;		
		int columnIndex;
		Cursor cursor;
		
		if(resultCode == RESULT_OK) {
			switch(requestCode) {
				case GALLERY_SELECT_REQUEST_CODE:
					Uri uri = data.getData();
					// Reads the file system path of the picked image from the media store.
					cursor = managedQuery(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);

					// no need to call cursor.close: this cursor will be managed by activity
					
					// No row or no file path leaves the attachment as it was.
					if(cursor == null || !cursor.moveToFirst()) {
						return;
					}

					columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					value = cursor.getString(columnIndex); 
					if(value == null) {
						return;
					}
					attachmentFile = new File(value);
					break;
				case CAMERA_INTENT_REQUEST_CODE:
					attachmentFile = captureFile;
					break;
				default:
					break;
			}
			
			// Also shown for an unknown request code, where the attachment stays as it was.
			attachmentIndicator.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onDestroy() {
		// Removes the camera picture when the activity goes away. A gallery attachment is never
		// deleted here.
		captureFile.delete();
		super.onDestroy();
	}
}
