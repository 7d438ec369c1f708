package com.longtailvideo.jwplayer.common;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int jw_allow_cross_protocol_redirects = 2130903477;
        public static final int jw_autostart = 2130903478;
        public static final int jw_captions_backgroundColor = 2130903479;
        public static final int jw_captions_backgroundOpacity = 2130903480;
        public static final int jw_captions_color = 2130903481;
        public static final int jw_captions_edgeStyle = 2130903482;
        public static final int jw_captions_fontFamily = 2130903483;
        public static final int jw_captions_fontOpacity = 2130903484;
        public static final int jw_captions_fontSize = 2130903485;
        public static final int jw_captions_windowColor = 2130903486;
        public static final int jw_captions_windowOpacity = 2130903487;
        public static final int jw_controls = 2130903488;
        public static final int jw_file = 2130903489;
        public static final int jw_image = 2130903490;
        public static final int jw_logo_file = 2130903491;
        public static final int jw_logo_hide = 2130903492;
        public static final int jw_logo_link = 2130903493;
        public static final int jw_logo_margin = 2130903494;
        public static final int jw_logo_position = 2130903495;
        public static final int jw_mute = 2130903496;
        public static final int jw_preload = 2130903497;
        public static final int jw_related_autoplayMessage = 2130903498;
        public static final int jw_related_autoplayTimer = 2130903499;
        public static final int jw_related_file = 2130903500;
        public static final int jw_related_heading = 2130903501;
        public static final int jw_related_onComplete = 2130903502;
        public static final int jw_repeat = 2130903503;
        public static final int jw_skin_active = 2130903504;
        public static final int jw_skin_background = 2130903505;
        public static final int jw_skin_inactive = 2130903506;
        public static final int jw_skin_name = 2130903507;
        public static final int jw_skin_url = 2130903508;
        public static final int jw_stretching = 2130903509;
        public static final int jw_time_slider_above = 2130903510;

        private attr() {
        }
    }

    public static final class string {
        public static final int invalid_key_edition = 2131755437;
        public static final int jw_error_cast_loading_failed = 2131755446;
        public static final int jw_error_cast_loading_failed_no_connection = 2131755447;
        public static final int jw_error_cast_loading_failed_with_status_code = 2131755448;
        public static final int jw_error_cast_media_format_unsupported = 2131755449;
        public static final int jw_error_decoder_initialization_exception = 2131755450;
        public static final int jw_error_http_data_source_exception = 2131755451;
        public static final int jw_error_illegal_argument_exception = 2131755452;
        public static final int jw_error_invalid_response_code_exception = 2131755453;
        public static final int jw_error_io_exception = 2131755454;
        public static final int jw_error_unrecognized_input_format_exception = 2131755455;
        public static final int license_contains_expiration = 2131755460;
        public static final int license_edition_not_valid_for_player = 2131755461;
        public static final int license_error = 2131755462;
        public static final int license_has_expired = 2131755463;
        public static final int segmentation_log_tag = 2131755689;

        private string() {
        }
    }

    public static final class styleable {
        public static final int JWPlayerView_jw_allow_cross_protocol_redirects = 0;
        public static final int JWPlayerView_jw_autostart = 1;
        public static final int JWPlayerView_jw_captions_backgroundColor = 2;
        public static final int JWPlayerView_jw_captions_backgroundOpacity = 3;
        public static final int JWPlayerView_jw_captions_color = 4;
        public static final int JWPlayerView_jw_captions_edgeStyle = 5;
        public static final int JWPlayerView_jw_captions_fontFamily = 6;
        public static final int JWPlayerView_jw_captions_fontOpacity = 7;
        public static final int JWPlayerView_jw_captions_fontSize = 8;
        public static final int JWPlayerView_jw_captions_windowColor = 9;
        public static final int JWPlayerView_jw_captions_windowOpacity = 10;
        public static final int JWPlayerView_jw_controls = 11;
        public static final int JWPlayerView_jw_file = 12;
        public static final int JWPlayerView_jw_image = 13;
        public static final int JWPlayerView_jw_logo_file = 14;
        public static final int JWPlayerView_jw_logo_hide = 15;
        public static final int JWPlayerView_jw_logo_link = 16;
        public static final int JWPlayerView_jw_logo_margin = 17;
        public static final int JWPlayerView_jw_logo_position = 18;
        public static final int JWPlayerView_jw_mute = 19;
        public static final int JWPlayerView_jw_preload = 20;
        public static final int JWPlayerView_jw_related_autoplayMessage = 21;
        public static final int JWPlayerView_jw_related_autoplayTimer = 22;
        public static final int JWPlayerView_jw_related_file = 23;
        public static final int JWPlayerView_jw_related_heading = 24;
        public static final int JWPlayerView_jw_related_onComplete = 25;
        public static final int JWPlayerView_jw_repeat = 26;
        public static final int JWPlayerView_jw_skin_active = 27;
        public static final int JWPlayerView_jw_skin_background = 28;
        public static final int JWPlayerView_jw_skin_inactive = 29;
        public static final int JWPlayerView_jw_skin_name = 30;
        public static final int JWPlayerView_jw_skin_url = 31;
        public static final int JWPlayerView_jw_stretching = 32;
        public static final int JWPlayerView_jw_time_slider_above = 33;
        public static final int[] JWPlayerView = new int[]{2130903477, 2130903478, 2130903479, 2130903480, 2130903481, 2130903482, 2130903483, 2130903484, 2130903485, 2130903486, 2130903487, 2130903488, 2130903489, 2130903490, 2130903491, 2130903492, 2130903493, 2130903494, 2130903495, 2130903496, 2130903497, 2130903498, 2130903499, 2130903500, 2130903501, 2130903502, 2130903503, 2130903504, 2130903505, 2130903506, 2130903507, 2130903508, 2130903509, 2130903510};

        private styleable() {
        }
    }
}
