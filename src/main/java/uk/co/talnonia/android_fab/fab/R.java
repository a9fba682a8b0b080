package uk.co.talnonia.android_fab.fab;

public final class R {
   public static final class attr {
      public static final int cardBackgroundColor = 2130772146;
      public static final int cardCornerRadius = 2130772147;
      public static final int cardElevation = 2130772148;
      public static final int cardMaxElevation = 2130772149;
      public static final int cardPreventCornerOverlap = 2130772151;
      public static final int cardUseCompatPadding = 2130772150;
      public static final int contentPadding = 2130772152;
      public static final int contentPaddingBottom = 2130772156;
      public static final int contentPaddingLeft = 2130772153;
      public static final int contentPaddingRight = 2130772154;
      public static final int contentPaddingTop = 2130772155;
   }

   public static final class color {
      public static final int cardview_dark_background = 2131623954;
      public static final int cardview_light_background = 2131623955;
      public static final int cardview_shadow_end_color = 2131623956;
      public static final int cardview_shadow_start_color = 2131623957;
   }

   public static final class dimen {
      public static final int cardview_compat_inset_shadow = 2131361879;
      public static final int cardview_default_elevation = 2131361880;
      public static final int cardview_default_radius = 2131361881;
      public static final int fab_icon_margin = 2131361927;
      public static final int fab_icon_size = 2131361928;
      public static final int fab_offset = 2131361929;
      public static final int fab_padding = 2131361930;
      public static final int fab_radius = 2131361931;
      public static final int fab_size = 2131361933;
      public static final int speed_dial_disc_icon_margin = 2131361947;
      public static final int speed_dial_disc_icon_size = 2131361948;
      public static final int speed_dial_disc_offset = 2131361949;
      public static final int speed_dial_disc_padding = 2131361950;
      public static final int speed_dial_disc_radius = 2131361951;
      public static final int speed_dial_disc_size = 2131361952;
   }

   public static final class drawable {
      public static final int fab_cover_circle = 2130837590;
   }

   public static final class id {
      public static final int card = 2131689686;
      public static final int cover = 2131689685;
      public static final int fab_container = 2131689684;
      public static final int icon_container = 2131689687;
      public static final int speed_dial_item_container = 2131689788;
   }

   public static final class layout {
      public static final int floating_action_button = 2130968635;
      public static final int speed_dial_icon = 2130968667;
   }

   public static final class style {
      public static final int CardView = 2131427469;
      public static final int CardView_Dark = 2131427524;
      public static final int CardView_Light = 2131427525;
      public static final int fab_card = 2131427698;
      public static final int speed_dial_item_card = 2131427703;
   }

   public static final class styleable {
      public static final int[] CardView = new int[]{16843071, 16843072, 2130772146, 2130772147, 2130772148, 2130772149, 2130772150, 2130772151, 2130772152, 2130772153, 2130772154, 2130772155, 2130772156};
      public static final int CardView_android_minHeight = 1;
      public static final int CardView_android_minWidth = 0;
      public static final int CardView_cardBackgroundColor = 2;
      public static final int CardView_cardCornerRadius = 3;
      public static final int CardView_cardElevation = 4;
      public static final int CardView_cardMaxElevation = 5;
      public static final int CardView_cardPreventCornerOverlap = 7;
      public static final int CardView_cardUseCompatPadding = 6;
      public static final int CardView_contentPadding = 8;
      public static final int CardView_contentPaddingBottom = 12;
      public static final int CardView_contentPaddingLeft = 9;
      public static final int CardView_contentPaddingRight = 10;
      public static final int CardView_contentPaddingTop = 11;
   }
}
