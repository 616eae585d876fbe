package com.cyvotia.app284646.messagepostage;

import android.content.Intent;
import android.content.DialogInterface;
import android.net.Uri;

/**
 * Listener for dialog of choosing image from gallery
 * or by taking picture with camera
 */
final class AttachmentChoiceListener implements DialogInterface.OnClickListener {

    /**
     * Editor activity reference
     */
    private MessagePostageActivity activity;

    /**
     * Options available for choice
     */
    private CharSequence[] options;

    /**
     * Expected text for gallery option
     */
    private String galleryLabel;

    /**
     * Initializes listener with needed objects
     * @param activity editor activity reference
     * @param options available options
     * @param galleryLabel expected gallery option caption
     */
    AttachmentChoiceListener(MessagePostageActivity activity, CharSequence[] options, String galleryLabel) {
        this.activity = activity;
        this.options = options;
        this.galleryLabel = galleryLabel;
    }

    public final void onClick(DialogInterface dialog, int id) {
        // The choice is matched by caption, not by position, so the gallery item can move in the
        // list. Any other item is treated as the camera.
        if(options[id].equals(galleryLabel)) {
            activity.startActivityForResult(new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI), MessagePostageActivity.GALLERY_SELECT_REQUEST_CODE);
        } else {
            Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
            // The camera stores the full image at captureFile. onActivityResult then uses that
            // file and does not read the returned intent.
            intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, Uri.fromFile(activity.captureFile));
            activity.startActivityForResult(intent, MessagePostageActivity.CAMERA_INTENT_REQUEST_CODE);
        }
    }
}
