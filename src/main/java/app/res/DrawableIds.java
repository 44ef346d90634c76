/*
 * Holds named int identifiers for drawable entries, one public static final constant per name,
 * with no methods and no state that changes after class initialization. Most constants carry their
 * value in the declaration, which makes them compile-time constants that javac copies into every
 * class reading them. So a changed value reaches a caller only after that caller is recompiled.
 * Four constants (mr_cast_checkbox, mr_cast_mute_button, mr_group_collapse and mr_group_expand)
 * are blank finals set in the static block at the end instead, so callers read those from this
 * class at run time. Down the whole list, names ascend in character order and values rise with
 * them, which makes every value distinct.
 */
package app.res;

/**
 * Declared final, so no subclass can be made. With no constructor written, Java supplies a public
 * no-argument one, but an instance holds nothing because every member is static. Callers use the
 * class name, for example DrawableIds.abc_vector_test.
 */
public final class DrawableIds {

  /**
   * Values start at 0x7f080007 and climb to 0x7f080200 at the bottom of the list, but they are not
   * contiguous. Stepping from one constant by adding 1 can land on a value that no name here
   * holds.
   */
  public static final int abc_ab_share_pack_mtrl_alpha = 0x7f080007;
  public static final int abc_action_bar_item_background_material = 0x7f080008;
  public static final int abc_btn_borderless_material = 0x7f080009;
  public static final int abc_btn_check_material = 0x7f08000a;
  /**
   * The suffixes 000 and 015 are not offsets: these two values are adjacent (0x7f08000c and
   * 0x7f08000d). Adding the suffix number to the _000 value does not reach the other constant. The
   * value 0x7f08000b, just before this one, belongs to no name in the list.
   */
  public static final int abc_btn_check_to_on_mtrl_000 = 0x7f08000c;
  public static final int abc_btn_check_to_on_mtrl_015 = 0x7f08000d;
  public static final int abc_btn_colored_material = 0x7f08000e;
  public static final int abc_btn_default_mtrl_shape = 0x7f08000f;
  public static final int abc_btn_radio_material = 0x7f080010;
  /**
   * The same holds here: _000 is 0x7f080012 and _015 is 0x7f080013, one apart. 0x7f080011, after
   * abc_btn_radio_material, is unnamed.
   */
  public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f080012;
  public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f080013;
  /**
   * Suffixes 00001 and 00012 differ by 11, while the values 0x7f080014 and 0x7f080015 differ by 1.
   */
  public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f080014;
  public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f080015;
  /**
   * These three run 0x7f080016 to 0x7f080018 with no gap after the switch pair.
   */
  public static final int abc_cab_background_internal_bg = 0x7f080016;
  public static final int abc_cab_background_top_material = 0x7f080017;
  public static final int abc_cab_background_top_mtrl_alpha = 0x7f080018;
  public static final int abc_control_background_material = 0x7f080019;
  public static final int abc_dialog_material_background = 0x7f08001a;
  public static final int abc_edit_text_material = 0x7f08001b;
  /**
   * The nineteen abc_ic_ names from here run contiguously from 0x7f08001c to 0x7f08002e.
   */
  public static final int abc_ic_ab_back_material = 0x7f08001c;
  public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f08001d;
  public static final int abc_ic_clear_material = 0x7f08001e;
  public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f08001f;
  public static final int abc_ic_go_search_api_material = 0x7f080020;
  public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7f080021;
  public static final int abc_ic_menu_cut_mtrl_alpha = 0x7f080022;
  public static final int abc_ic_menu_overflow_material = 0x7f080023;
  public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f080024;
  public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7f080025;
  public static final int abc_ic_menu_share_mtrl_alpha = 0x7f080026;
  public static final int abc_ic_search_api_material = 0x7f080027;
  /**
   * The full star sizes take 0x7f080028 to 0x7f08002a, and the half set follows at 0x7f08002b to
   * 0x7f08002d. So the same size in the two sets differs by 3, for example 16dp: 0x28 and 0x2b.
   */
  public static final int abc_ic_star_black_16dp = 0x7f080028;
  public static final int abc_ic_star_black_36dp = 0x7f080029;
  public static final int abc_ic_star_black_48dp = 0x7f08002a;
  public static final int abc_ic_star_half_black_16dp = 0x7f08002b;
  public static final int abc_ic_star_half_black_36dp = 0x7f08002c;
  public static final int abc_ic_star_half_black_48dp = 0x7f08002d;
  public static final int abc_ic_voice_search_api_material = 0x7f08002e;
  /**
   * Here the light value is the dark value plus 1 (0x7f08002f, 0x7f080030). That pairing does not
   * hold across the whole list; see ic_vol_type_speaker below.
   */
  public static final int abc_item_background_holo_dark = 0x7f08002f;
  public static final int abc_item_background_holo_light = 0x7f080030;
  public static final int abc_list_divider_material = 0x7f080031;
  public static final int abc_list_divider_mtrl_alpha = 0x7f080032;
  public static final int abc_list_focused_holo = 0x7f080033;
  public static final int abc_list_longpressed_holo = 0x7f080034;
  public static final int abc_list_pressed_holo_dark = 0x7f080035;
  public static final int abc_list_pressed_holo_light = 0x7f080036;
  /**
   * The six selector names alternate dark and light from 0x7f080037 to 0x7f08003c. Each light
   * value is one past its dark partner.
   */
  public static final int abc_list_selector_background_transition_holo_dark = 0x7f080037;
  public static final int abc_list_selector_background_transition_holo_light = 0x7f080038;
  public static final int abc_list_selector_disabled_holo_dark = 0x7f080039;
  public static final int abc_list_selector_disabled_holo_light = 0x7f08003a;
  public static final int abc_list_selector_holo_dark = 0x7f08003b;
  public static final int abc_list_selector_holo_light = 0x7f08003c;
  public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7f08003d;
  public static final int abc_popup_background_mtrl_mult = 0x7f08003e;
  public static final int abc_ratingbar_indicator_material = 0x7f08003f;
  public static final int abc_ratingbar_material = 0x7f080040;
  public static final int abc_ratingbar_small_material = 0x7f080041;
  /**
   * The _000 and _005 suffixes differ by 5, but the values 0x7f080043 and 0x7f080044 differ by 1.
   */
  public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f080042;
  public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f080043;
  public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f080044;
  public static final int abc_scrubber_primary_mtrl_alpha = 0x7f080045;
  public static final int abc_scrubber_track_mtrl_alpha = 0x7f080046;
  public static final int abc_seekbar_thumb_material = 0x7f080047;
  public static final int abc_seekbar_tick_mark_material = 0x7f080048;
  public static final int abc_seekbar_track_material = 0x7f080049;
  public static final int abc_spinner_mtrl_am_alpha = 0x7f08004a;
  public static final int abc_spinner_textfield_background_material = 0x7f08004b;
  public static final int abc_switch_thumb_material = 0x7f08004c;
  public static final int abc_switch_track_mtrl_alpha = 0x7f08004d;
  public static final int abc_tab_indicator_material = 0x7f08004e;
  public static final int abc_tab_indicator_mtrl_alpha = 0x7f08004f;
  public static final int abc_text_cursor_material = 0x7f080050;
  /**
   * Left, middle and right handles take 0x7f080051 to 0x7f080056 in dark-light pairs. So
   * right_mtrl_light is left_mtrl_dark plus 5.
   */
  public static final int abc_text_select_handle_left_mtrl_dark = 0x7f080051;
  public static final int abc_text_select_handle_left_mtrl_light = 0x7f080052;
  public static final int abc_text_select_handle_middle_mtrl_dark = 0x7f080053;
  public static final int abc_text_select_handle_middle_mtrl_light = 0x7f080054;
  public static final int abc_text_select_handle_right_mtrl_dark = 0x7f080055;
  public static final int abc_text_select_handle_right_mtrl_light = 0x7f080056;
  public static final int abc_textfield_activated_mtrl_alpha = 0x7f080057;
  public static final int abc_textfield_default_mtrl_alpha = 0x7f080058;
  public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f080059;
  public static final int abc_textfield_search_default_mtrl_alpha = 0x7f08005a;
  public static final int abc_textfield_search_material = 0x7f08005b;

  /**
   * This is the last abc_ value at 0x7f08005c. The next value, 0x7f0800f7, leaves 155 values
   * between them unnamed (0xf7 minus 0x5c is 0x9b).
   */
  public static final int abc_vector_test = 0x7f08005c;

  /**
   * The first name outside the abc_ group starts the ic_ run at 0x7f0800f7.
   */
  public static final int ic_audiotrack_dark = 0x7f0800f7;

  public static final int ic_audiotrack_light = 0x7f0800f8;
  /**
   * 0x7f0800f9 between the audiotrack light value and this one is unnamed. ic_unchecked_checkbox
   * sits far below at 0x7f0801b0, because names are ordered by their characters, not by pairing.
   */
  public static final int ic_checked_checkbox = 0x7f0800fa;
  public static final int ic_dialog_close_dark = 0x7f0800fc;
  public static final int ic_dialog_close_light = 0x7f0800fd;
  /**
   * The sixteen collapse values are contiguous, 0x7f080100 through 0x7f08010f. So for these names
   * _NN equals 0x7f080100 plus NN, for example _10 is 0x7f08010a.
   */
  public static final int ic_group_collapse_00 = 0x7f080100;
  public static final int ic_group_collapse_01 = 0x7f080101;
  public static final int ic_group_collapse_02 = 0x7f080102;
  public static final int ic_group_collapse_03 = 0x7f080103;
  public static final int ic_group_collapse_04 = 0x7f080104;
  public static final int ic_group_collapse_05 = 0x7f080105;
  public static final int ic_group_collapse_06 = 0x7f080106;
  public static final int ic_group_collapse_07 = 0x7f080107;
  public static final int ic_group_collapse_08 = 0x7f080108;
  public static final int ic_group_collapse_09 = 0x7f080109;
  public static final int ic_group_collapse_10 = 0x7f08010a;
  public static final int ic_group_collapse_11 = 0x7f08010b;
  public static final int ic_group_collapse_12 = 0x7f08010c;
  public static final int ic_group_collapse_13 = 0x7f08010d;
  public static final int ic_group_collapse_14 = 0x7f08010e;
  public static final int ic_group_collapse_15 = 0x7f08010f;
  /**
   * Expand values continue directly after collapse_15, 0x7f080110 through 0x7f08011f. So expand_NN
   * is collapse_NN plus 16, for example expand_07 is 0x107 plus 0x10, giving 0x117.
   */
  public static final int ic_group_expand_00 = 0x7f080110;
  public static final int ic_group_expand_01 = 0x7f080111;
  public static final int ic_group_expand_02 = 0x7f080112;
  public static final int ic_group_expand_03 = 0x7f080113;
  public static final int ic_group_expand_04 = 0x7f080114;
  public static final int ic_group_expand_05 = 0x7f080115;
  public static final int ic_group_expand_06 = 0x7f080116;
  public static final int ic_group_expand_07 = 0x7f080117;
  public static final int ic_group_expand_08 = 0x7f080118;
  public static final int ic_group_expand_09 = 0x7f080119;
  public static final int ic_group_expand_10 = 0x7f08011a;
  public static final int ic_group_expand_11 = 0x7f08011b;
  public static final int ic_group_expand_12 = 0x7f08011c;
  public static final int ic_group_expand_13 = 0x7f08011d;
  public static final int ic_group_expand_14 = 0x7f08011e;
  public static final int ic_group_expand_15 = 0x7f08011f;
  /**
   * Pause, play and stop in dark and light take 0x7f080123 to 0x7f080128. Before them, 0x7f080120
   * to 0x7f080122 are unnamed.
   */
  public static final int ic_media_pause_dark = 0x7f080123;
  public static final int ic_media_pause_light = 0x7f080124;
  public static final int ic_media_play_dark = 0x7f080125;
  public static final int ic_media_play_light = 0x7f080126;
  public static final int ic_media_stop_dark = 0x7f080127;
  public static final int ic_media_stop_light = 0x7f080128;
  /**
   * For n from 0 to 30, connected_n_dark is 0x7f08012b plus 2n and the light value is one more.
   * Check n = 30: 0x12b plus 60 (0x3c) gives 0x167, which matches connected_30_dark.
   */
  public static final int ic_mr_button_connected_00_dark = 0x7f08012b;
  public static final int ic_mr_button_connected_00_light = 0x7f08012c;
  public static final int ic_mr_button_connected_01_dark = 0x7f08012d;
  public static final int ic_mr_button_connected_01_light = 0x7f08012e;
  public static final int ic_mr_button_connected_02_dark = 0x7f08012f;
  public static final int ic_mr_button_connected_02_light = 0x7f080130;
  public static final int ic_mr_button_connected_03_dark = 0x7f080131;
  public static final int ic_mr_button_connected_03_light = 0x7f080132;
  public static final int ic_mr_button_connected_04_dark = 0x7f080133;
  public static final int ic_mr_button_connected_04_light = 0x7f080134;
  public static final int ic_mr_button_connected_05_dark = 0x7f080135;
  public static final int ic_mr_button_connected_05_light = 0x7f080136;
  public static final int ic_mr_button_connected_06_dark = 0x7f080137;
  public static final int ic_mr_button_connected_06_light = 0x7f080138;
  public static final int ic_mr_button_connected_07_dark = 0x7f080139;
  public static final int ic_mr_button_connected_07_light = 0x7f08013a;
  public static final int ic_mr_button_connected_08_dark = 0x7f08013b;
  public static final int ic_mr_button_connected_08_light = 0x7f08013c;
  public static final int ic_mr_button_connected_09_dark = 0x7f08013d;
  public static final int ic_mr_button_connected_09_light = 0x7f08013e;
  public static final int ic_mr_button_connected_10_dark = 0x7f08013f;
  public static final int ic_mr_button_connected_10_light = 0x7f080140;
  public static final int ic_mr_button_connected_11_dark = 0x7f080141;
  public static final int ic_mr_button_connected_11_light = 0x7f080142;
  public static final int ic_mr_button_connected_12_dark = 0x7f080143;
  public static final int ic_mr_button_connected_12_light = 0x7f080144;
  public static final int ic_mr_button_connected_13_dark = 0x7f080145;
  public static final int ic_mr_button_connected_13_light = 0x7f080146;
  public static final int ic_mr_button_connected_14_dark = 0x7f080147;
  public static final int ic_mr_button_connected_14_light = 0x7f080148;
  public static final int ic_mr_button_connected_15_dark = 0x7f080149;
  public static final int ic_mr_button_connected_15_light = 0x7f08014a;
  public static final int ic_mr_button_connected_16_dark = 0x7f08014b;
  public static final int ic_mr_button_connected_16_light = 0x7f08014c;
  public static final int ic_mr_button_connected_17_dark = 0x7f08014d;
  public static final int ic_mr_button_connected_17_light = 0x7f08014e;
  public static final int ic_mr_button_connected_18_dark = 0x7f08014f;
  public static final int ic_mr_button_connected_18_light = 0x7f080150;
  public static final int ic_mr_button_connected_19_dark = 0x7f080151;
  public static final int ic_mr_button_connected_19_light = 0x7f080152;
  public static final int ic_mr_button_connected_20_dark = 0x7f080153;
  public static final int ic_mr_button_connected_20_light = 0x7f080154;
  public static final int ic_mr_button_connected_21_dark = 0x7f080155;
  public static final int ic_mr_button_connected_21_light = 0x7f080156;
  public static final int ic_mr_button_connected_22_dark = 0x7f080157;
  public static final int ic_mr_button_connected_22_light = 0x7f080158;
  public static final int ic_mr_button_connected_23_dark = 0x7f080159;
  public static final int ic_mr_button_connected_23_light = 0x7f08015a;
  public static final int ic_mr_button_connected_24_dark = 0x7f08015b;
  public static final int ic_mr_button_connected_24_light = 0x7f08015c;
  public static final int ic_mr_button_connected_25_dark = 0x7f08015d;
  public static final int ic_mr_button_connected_25_light = 0x7f08015e;
  public static final int ic_mr_button_connected_26_dark = 0x7f08015f;
  public static final int ic_mr_button_connected_26_light = 0x7f080160;
  public static final int ic_mr_button_connected_27_dark = 0x7f080161;
  public static final int ic_mr_button_connected_27_light = 0x7f080162;
  public static final int ic_mr_button_connected_28_dark = 0x7f080163;
  public static final int ic_mr_button_connected_28_light = 0x7f080164;
  public static final int ic_mr_button_connected_29_dark = 0x7f080165;
  public static final int ic_mr_button_connected_29_light = 0x7f080166;
  public static final int ic_mr_button_connected_30_dark = 0x7f080167;
  public static final int ic_mr_button_connected_30_light = 0x7f080168;
  /**
   * The connecting run follows with no gap: connecting_00_dark is 0x7f080169, one past
   * connected_30_light. Its dark values are 0x7f080169 plus 2n, so n = 30 gives 0x1a5.
   */
  public static final int ic_mr_button_connecting_00_dark = 0x7f080169;
  public static final int ic_mr_button_connecting_00_light = 0x7f08016a;
  public static final int ic_mr_button_connecting_01_dark = 0x7f08016b;
  public static final int ic_mr_button_connecting_01_light = 0x7f08016c;
  public static final int ic_mr_button_connecting_02_dark = 0x7f08016d;
  public static final int ic_mr_button_connecting_02_light = 0x7f08016e;
  public static final int ic_mr_button_connecting_03_dark = 0x7f08016f;
  public static final int ic_mr_button_connecting_03_light = 0x7f080170;
  public static final int ic_mr_button_connecting_04_dark = 0x7f080171;
  public static final int ic_mr_button_connecting_04_light = 0x7f080172;
  public static final int ic_mr_button_connecting_05_dark = 0x7f080173;
  public static final int ic_mr_button_connecting_05_light = 0x7f080174;
  public static final int ic_mr_button_connecting_06_dark = 0x7f080175;
  public static final int ic_mr_button_connecting_06_light = 0x7f080176;
  public static final int ic_mr_button_connecting_07_dark = 0x7f080177;
  public static final int ic_mr_button_connecting_07_light = 0x7f080178;
  public static final int ic_mr_button_connecting_08_dark = 0x7f080179;
  public static final int ic_mr_button_connecting_08_light = 0x7f08017a;
  public static final int ic_mr_button_connecting_09_dark = 0x7f08017b;
  public static final int ic_mr_button_connecting_09_light = 0x7f08017c;
  public static final int ic_mr_button_connecting_10_dark = 0x7f08017d;
  public static final int ic_mr_button_connecting_10_light = 0x7f08017e;
  public static final int ic_mr_button_connecting_11_dark = 0x7f08017f;
  public static final int ic_mr_button_connecting_11_light = 0x7f080180;
  public static final int ic_mr_button_connecting_12_dark = 0x7f080181;
  public static final int ic_mr_button_connecting_12_light = 0x7f080182;
  public static final int ic_mr_button_connecting_13_dark = 0x7f080183;
  public static final int ic_mr_button_connecting_13_light = 0x7f080184;
  public static final int ic_mr_button_connecting_14_dark = 0x7f080185;
  public static final int ic_mr_button_connecting_14_light = 0x7f080186;
  public static final int ic_mr_button_connecting_15_dark = 0x7f080187;
  public static final int ic_mr_button_connecting_15_light = 0x7f080188;
  public static final int ic_mr_button_connecting_16_dark = 0x7f080189;
  public static final int ic_mr_button_connecting_16_light = 0x7f08018a;
  public static final int ic_mr_button_connecting_17_dark = 0x7f08018b;
  public static final int ic_mr_button_connecting_17_light = 0x7f08018c;
  public static final int ic_mr_button_connecting_18_dark = 0x7f08018d;
  public static final int ic_mr_button_connecting_18_light = 0x7f08018e;
  public static final int ic_mr_button_connecting_19_dark = 0x7f08018f;
  public static final int ic_mr_button_connecting_19_light = 0x7f080190;
  public static final int ic_mr_button_connecting_20_dark = 0x7f080191;
  public static final int ic_mr_button_connecting_20_light = 0x7f080192;
  public static final int ic_mr_button_connecting_21_dark = 0x7f080193;
  public static final int ic_mr_button_connecting_21_light = 0x7f080194;
  public static final int ic_mr_button_connecting_22_dark = 0x7f080195;
  public static final int ic_mr_button_connecting_22_light = 0x7f080196;
  public static final int ic_mr_button_connecting_23_dark = 0x7f080197;
  public static final int ic_mr_button_connecting_23_light = 0x7f080198;
  public static final int ic_mr_button_connecting_24_dark = 0x7f080199;
  public static final int ic_mr_button_connecting_24_light = 0x7f08019a;
  public static final int ic_mr_button_connecting_25_dark = 0x7f08019b;
  public static final int ic_mr_button_connecting_25_light = 0x7f08019c;
  public static final int ic_mr_button_connecting_26_dark = 0x7f08019d;
  public static final int ic_mr_button_connecting_26_light = 0x7f08019e;
  public static final int ic_mr_button_connecting_27_dark = 0x7f08019f;
  public static final int ic_mr_button_connecting_27_light = 0x7f0801a0;
  public static final int ic_mr_button_connecting_28_dark = 0x7f0801a1;
  public static final int ic_mr_button_connecting_28_light = 0x7f0801a2;
  public static final int ic_mr_button_connecting_29_dark = 0x7f0801a3;
  public static final int ic_mr_button_connecting_29_light = 0x7f0801a4;
  public static final int ic_mr_button_connecting_30_dark = 0x7f0801a5;
  public static final int ic_mr_button_connecting_30_light = 0x7f0801a6;
  /**
   * The disabled and disconnected pairs take 0x7f0801a7 to 0x7f0801aa, directly after
   * connecting_30_light at 0x7f0801a6.
   */
  public static final int ic_mr_button_disabled_dark = 0x7f0801a7;
  public static final int ic_mr_button_disabled_light = 0x7f0801a8;
  public static final int ic_mr_button_disconnected_dark = 0x7f0801a9;
  public static final int ic_mr_button_disconnected_light = 0x7f0801aa;
  /**
   * A single value with no dark or light partner. The next four values, 0x7f0801ac to 0x7f0801af,
   * are unnamed.
   */
  public static final int ic_mr_button_grey = 0x7f0801ab;
  public static final int ic_unchecked_checkbox = 0x7f0801b0;
  public static final int ic_vol_mute = 0x7f0801b1;
  /**
   * Speaker dark (0x7f0801b2) and speaker light (0x7f0801b5) are three apart, because the two
   * speaker_group names sort between them. Light equals dark plus 1 holds for speaker_group and tv
   * but not for speaker.
   */
  public static final int ic_vol_type_speaker_dark = 0x7f0801b2;
  public static final int ic_vol_type_speaker_group_dark = 0x7f0801b3;
  public static final int ic_vol_type_speaker_group_light = 0x7f0801b4;
  public static final int ic_vol_type_speaker_light = 0x7f0801b5;
  public static final int ic_vol_type_tv_dark = 0x7f0801b6;
  public static final int ic_vol_type_tv_light = 0x7f0801b7;
  public static final int ic_vol_unmute = 0x7f0801b8;
  /**
   * The mr_button names take 0x7f0801ba to 0x7f0801c1. 0x7f0801b9, after ic_vol_unmute, is
   * unnamed.
   */
  public static final int mr_button_connected_dark = 0x7f0801ba;
  public static final int mr_button_connected_light = 0x7f0801bb;
  public static final int mr_button_connecting_dark = 0x7f0801bc;
  public static final int mr_button_connecting_light = 0x7f0801bd;
  public static final int mr_button_dark = 0x7f0801be;
  /**
   * This entry sits between mr_button_dark (0x1be) and mr_button_light (0x1c0). So those two
   * differ by 2 rather than 1.
   */
  public static final int mr_button_dark_static = 0x7f0801bf;
  public static final int mr_button_light = 0x7f0801c0;
  public static final int mr_button_light_static = 0x7f0801c1;
  /**
   * No initializer here: the static block sets the value, so this field is not a constant
   * variable. javac does not copy it into readers, so it can't be used as a case label in a
   * switch. A read from another class first triggers initialization of DrawableIds.
   */
  public static final int mr_cast_checkbox;
  /**
   * This value, 0x7f0801c3, lies between the static-block values 0x1c2 and 0x1c4 given to the
   * blank finals on either side. Together they keep the list ascending.
   */
  public static final int mr_cast_group_seekbar_track = 0x7f0801c3;
  /**
   * As a blank final, Java requires it to be assigned exactly once in the static block. Dropping
   * or duplicating that assignment fails compilation.
   */
  public static final int mr_cast_mute_button;
  public static final int mr_cast_route_seekbar_track = 0x7f0801c5;
  public static final int mr_cast_stop = 0x7f0801c6;
  public static final int mr_cast_thumb = 0x7f0801c7;
  public static final int mr_dialog_close_dark = 0x7f0801c8;
  public static final int mr_dialog_close_light = 0x7f0801c9;
  public static final int mr_dialog_material_background_dark = 0x7f0801ca;
  public static final int mr_dialog_material_background_light = 0x7f0801cb;
  /**
   * Assigned 0x7f0801cc in the static block, which falls between
   * mr_dialog_material_background_light (0x1cb) and mr_group_expand (0x1cd).
   */
  public static final int mr_group_collapse;

  /**
   * Until the static block runs, this field holds the default 0. Only code that runs during
   * DrawableIds's own initialization could see that.
   */
  public static final int mr_group_expand;
  public static final int mr_media_pause_dark = 0x7f0801ce;
  public static final int mr_media_pause_light = 0x7f0801cf;
  public static final int mr_media_play_dark = 0x7f0801d0;
  public static final int mr_media_play_light = 0x7f0801d1;
  public static final int mr_media_stop_dark = 0x7f0801d2;
  public static final int mr_media_stop_light = 0x7f0801d3;
  /**
   * After the audiotrack pair at 0x7f0801d4 and 0x7f0801d5, seventeen values (0x1d6 to 0x1e6) are
   * unnamed before notification_action_background.
   */
  public static final int mr_vol_type_audiotrack_dark = 0x7f0801d4;
  public static final int mr_vol_type_audiotrack_light = 0x7f0801d5;
  /**
   * The notification names run contiguously from 0x7f0801e7 to 0x7f0801f1, and
   * notify_panel_notification_icon_bg follows at 0x7f0801f2.
   */
  public static final int notification_action_background = 0x7f0801e7;
  public static final int notification_bg = 0x7f0801e8;
  public static final int notification_bg_low = 0x7f0801e9;
  public static final int notification_bg_low_normal = 0x7f0801ea;
  public static final int notification_bg_low_pressed = 0x7f0801eb;
  public static final int notification_bg_normal = 0x7f0801ec;
  public static final int notification_bg_normal_pressed = 0x7f0801ed;
  public static final int notification_icon_background = 0x7f0801ee;
  public static final int notification_template_icon_bg = 0x7f0801ef;
  public static final int notification_template_icon_low_bg = 0x7f0801f0;
  public static final int notification_tile_bg = 0x7f0801f1;
  public static final int notify_panel_notification_icon_bg = 0x7f0801f2;
  /**
   * The final pair. Twelve values from 0x7f0801f3 to 0x7f0801fe are unnamed before it, and
   * tooltip_frame_light holds the largest value, 0x7f080200.
   */
  public static final int tooltip_frame_dark = 0x7f0801ff;
  public static final int tooltip_frame_light = 0x7f080200;

  static {
    // Runs once during class initialization, after the constant variables above already hold their
    // values. None of these four assignments reads another field, so their order among themselves
    // does not change any result.
    mr_cast_checkbox = 0x7f0801c2;
    // 0x7f0801c4 falls between mr_cast_group_seekbar_track (0x1c3) and mr_cast_route_seekbar_track
    // (0x1c5).
    mr_cast_mute_button = 0x7f0801c4;
    // Collapse and expand get adjacent values, 0x7f0801cc and 0x7f0801cd. So expand is collapse
    // plus 1 for this pair, unlike the ic_group runs, where the step is 16.
    mr_group_collapse = 0x7f0801cc;
    mr_group_expand = 0x7f0801cd;
  }
}
