package app.plugins;

import com.dorrorel.dinner.R;

/**
 * Each field holds one int id. They are non-final, so callers always read the current field value
 * rather than an inlined constant.
 */
public abstract class StringIds {
    public static int selectImageTitle = R.string.select_image_title;
    public static int taskErrorMessage = R.string.task_error_message;
    public static int authFooterLinkText = R.string.auth_footer_link_text;
    public static int permissionPrimingActionButton = R.string.permission_priming_action_button;
    public static int mediaPickerPermissionButton = R.string.media_picker_permission_button;
    public static int mediaPickerPermissionMessage = R.string.media_picker_permission_message;
    public static int mediaPickerPermissionTitle = R.string.media_picker_permission_title;
    public static int microphonePermissionMessage = R.string.microphone_permission_message;
    public static int microphonePermissionTitle = R.string.microphone_permission_title;
}
