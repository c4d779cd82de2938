/*
 * Holds nine string resource identifiers as mutable static ints. The fields are not final, so any
 * code can reassign them.
 */
package app.plugins;

public abstract class StringIds {
    public static int selectImageTitle = 2131689685;
    public static int taskErrorMessage = 2131689686;
    public static int authFooterLinkText = 2131689687;
    public static int permissionPrimingActionButton = 2131689739;
    public static int mediaPickerPermissionButton = 2131689740;
    public static int mediaPickerPermissionMessage = 2131689741;
    public static int mediaPickerPermissionTitle = 2131689742;
    public static int microphonePermissionMessage = 2131689743;
    public static int microphonePermissionTitle = 2131689744;
}
