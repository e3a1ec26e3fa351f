/*
 * Named int ids held as literals in mutable public static fields, with values ascending in
 * declaration order.
 */
package app.res;

public final class StringIds {
    public static int dpc_bluetooth_speaker = 2131820547;
    public static int error = 2131820550;
    public static int gwc_delete_toast = 2131820552;
    public static int gwc_dialog_cancel = 2131820553;
    public static int gwc_dialog_ok = 2131820554;
    public static int gwc_no_select_toast = 2131820555;
    public static int gwc_toast_off_line = 2131820556;
    public static int message = 2131820557;
    public static int reload = 2131820558;
    public static int sv_exit_player_msg = 2131820559;
    public static int sv_exit_player_ok = 2131820560;
    public static int sv_exit_player_title = 2131820561;
    public static int title = 2131820562;
    public static int vsbus__retry = 2131820563;
    public static int wallart_network_has_changed_to_auto_replay = 2131820567;
}
