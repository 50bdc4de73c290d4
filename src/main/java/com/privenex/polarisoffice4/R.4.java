package com.privenex.polarisoffice4;

/** 
 * @brief R 파일 형태의 Resource class
 * 
 */
public final class R {

	public static final class drawable {
		public static final int panel_icon_fontsize_wheelscroll 	= 2130839031;
		public static final int panel_icon_font_effect01_selector 	= 2130838959;
		public static final int panel_icon_font_effect02_selector 	= 2130838962;
		public static final int panel_icon_font_effect03_selector 	= 2130838965;
		public static final int panel_icon_font_effect04_selector 	= 2130838968;
		public static final int panel_icon_font_effect05_selector 	= 2130838971;
		public static final int panel_icon_font_effect06_selector 	= 2130838974;
		public static final int panel_icon_font_effect07_selector 	= 2130838977;
		public static final int panel_icon_font_effect08_selector 	= 2130838980;
		public static final int panel_icon_font_effect09_selector 	= 2130838983;
		public static final int panel_icon_font_effect10_selector 	= 2130838986;
		
		public static final int panel_icon_none_selector 			= 2130839055;
		public static final int panel_icon_datalabel_line_01_pressed 		= 2130838901;
		public static final int panel_icon_datalabel_line_02_pressed 		= 2130838903;
		public static final int panel_icon_datalabel_line_03_pressed 		= 2130838905;
		public static final int panel_icon_datalabel_line_04_pressed 		= 2130838907;
		public static final int panel_icon_datalabel_line_05_pressed 		= 2130838909;
		public static final int panel_icon_datalabel_circle_01_pressed   	= 2130838885;
		public static final int panel_icon_datalabel_circle_02_pressed     	= 2130838887;
		public static final int panel_icon_datalabel_circle_03_pressed     	= 2130838889;
		public static final int panel_icon_datalabel_circle_04_pressed     	= 2130838891;
		public static final int panel_icon_datalabel_scatter_01_pressed    	= 2130838911;
		public static final int panel_icon_datalabel_scatter_02_pressed    	= 2130838913;
		public static final int panel_icon_datalabel_scatter_03_pressed    	= 2130838915;
		public static final int panel_icon_datalabel_scatter_04_pressed    	= 2130838917;
		public static final int panel_icon_datalabel_scatter_05_pressed    	= 2130838919;
		public static final int panel_icon_datalabel_verticalbar_01_pressed = 2130838929;
		public static final int panel_icon_datalabel_verticalbar_02_pressed = 2130838931;
		public static final int panel_icon_datalabel_verticalbar_03_pressed = 2130838933;
		public static final int panel_icon_datalabel_verticalbar_04_pressed = 2130838935;
		public static final int panel_icon_datalabel_horizontalbar_01_pressed = 2130838893;
		public static final int panel_icon_datalabel_horizontalbar_02_pressed = 2130838895;
		public static final int panel_icon_datalabel_horizontalbar_03_pressed = 2130838897;
		public static final int panel_icon_datalabel_horizontalbar_04_pressed = 2130838899;
		public static final int panel_icon_datalabel_stick_01_pressed    	= 2130838921;
		public static final int panel_icon_datalabel_stick_02_pressed     	= 2130838923;
		public static final int panel_icon_datalabel_stick_03_pressed     	= 2130838925;
		public static final int panel_icon_datalabel_stick_04_pressed     	= 2130838927;
		
		public static final int panel_icon_datalabel_line_01_normal 		= 2130838900;
		public static final int panel_icon_datalabel_line_02_normal 		= 2130838902;
		public static final int panel_icon_datalabel_line_03_normal 		= 2130838904;
		public static final int panel_icon_datalabel_line_04_normal 		= 2130838906;
		public static final int panel_icon_datalabel_line_05_normal 		= 2130838908;
		public static final int panel_icon_datalabel_circle_01_normal   	= 2130838884;
		public static final int panel_icon_datalabel_circle_02_normal     	= 2130838886;
		public static final int panel_icon_datalabel_circle_03_normal     	= 2130838888;
		public static final int panel_icon_datalabel_circle_04_normal     	= 2130838890;
		public static final int panel_icon_datalabel_scatter_01_normal    	= 2130838910;
		public static final int panel_icon_datalabel_scatter_02_normal    	= 2130838912;
		public static final int panel_icon_datalabel_scatter_03_normal    	= 2130838914;
		public static final int panel_icon_datalabel_scatter_04_normal    	= 2130838916;
		public static final int panel_icon_datalabel_scatter_05_normal    	= 2130838918;
		public static final int panel_icon_datalabel_verticalbar_01_normal = 2130838928;
		public static final int panel_icon_datalabel_verticalbar_02_normal = 2130838930;
		public static final int panel_icon_datalabel_verticalbar_03_normal = 2130838932;
		public static final int panel_icon_datalabel_verticalbar_04_normal = 2130838934;
		public static final int panel_icon_datalabel_horizontalbar_01_normal = 2130838892;
		public static final int panel_icon_datalabel_horizontalbar_02_normal = 2130838894;
		public static final int panel_icon_datalabel_horizontalbar_03_normal = 2130838896;
		public static final int panel_icon_datalabel_horizontalbar_04_normal = 2130838898;
		public static final int panel_icon_datalabel_stick_01_normal    	= 2130838920;
		public static final int panel_icon_datalabel_stick_02_normal     	= 2130838922;
		public static final int panel_icon_datalabel_stick_03_normal     	= 2130838924;
		public static final int panel_icon_datalabel_stick_04_normal     	= 2130838926;
		
		public static final int panel_icon_shape_effect01                = 2130839077;
		public static final int panel_icon_shape_effect02                = 2130839078;
		public static final int panel_icon_shape_effect03                = 2130839079;
		public static final int panel_icon_shape_effect04                = 2130839080;
		public static final int panel_icon_shape_effect05                = 2130839081;
		public static final int panel_icon_shape_effect06                = 2130839082;
		public static final int panel_icon_shape_effect07                = 2130839083;
		public static final int panel_icon_shape_effect08                = 2130839084;
		public static final int panel_icon_shape_effect09                = 2130839085;
		
		public static final int panel_icon_shape_style_01				= 2130839086;
		public static final int panel_icon_shape_style_02				= 2130839087;
		public static final int panel_icon_shape_style_03				= 2130839088;
		public static final int panel_icon_shape_style_04				= 2130839089;
		public static final int panel_icon_shape_style_05				= 2130839090;
		public static final int panel_icon_shape_style_06				= 2130839091;
		public static final int panel_icon_shape_style_07				= 2130839092;
		public static final int panel_icon_shape_style_08				= 2130839093;
		public static final int panel_icon_shape_style_09				= 2130839094;
		public static final int panel_icon_shape_style_10				= 2130839095;
		public static final int panel_icon_shape_style_11				= 2130839096;
		public static final int panel_icon_shape_style_12				= 2130839097;
		public static final int panel_icon_shape_style_13				= 2130839098;
		public static final int panel_icon_shape_style_14				= 2130839099;
		public static final int panel_icon_shape_style_15				= 2130839100;
		public static final int panel_icon_shape_style_16				= 2130839101;
		public static final int panel_icon_shape_style_17				= 2130839102;
		public static final int panel_icon_shape_style_18				= 2130839103;
		
		public static final int panel_icon_font_text_gulim_selector					= 2130839001;
		public static final int panel_icon_font_text_dotum_selector					= 2130838998;
		public static final int panel_icon_font_text_arial_selector					= 2130838989;
		public static final int panel_icon_font_text_batang_selector					= 2130838992;
		public static final int panel_icon_font_text_verdana_selector				= 2130839020;
		public static final int panel_icon_font_text_times_selector					= 2130839017;
		public static final int panel_icon_font_text_courier_selector				= 2130838995;
		public static final int panel_icon_font_text_hangul_gulim_selector			= 2130839011;
		public static final int panel_icon_font_text_hangul_dotum_selector			= 2130839008;
		public static final int panel_icon_font_text_hangul_batang_selector			= 2130839005;
		public static final int panel_icon_font_text_thaoma_selector				= 2130839014;
		
		public static final int panel_icon_bullet01_selector = 2130838836;
		public static final int panel_icon_bullet02_selector = 2130838839;
		public static final int panel_icon_bullet03_selector = 2130838842;
		public static final int panel_icon_bullet04_selector = 2130838845;
		public static final int panel_icon_bullet05_selector = 2130838848;
		
		public static final int panel_icon_numbering01_selector = 2130839058;
		public static final int panel_icon_numbering02_selector = 2130839061;
		public static final int panel_icon_numbering03_selector = 2130839064;
		public static final int panel_icon_numbering04_selector = 2130839067;
		public static final int panel_icon_numbering05_selector = 2130839070;
		
		public static final int panel_icon_axis_common_0_selector	= 2130838828;
		public static final int panel_icon_axis_line_1_selector 	= 2130838829;
		public static final int panel_icon_axis_line_2_selector 	= 2130838830;
		public static final int panel_icon_axis_line_3_selector 	= 2130838831;
		public static final int panel_icon_axis_line_4_selector 	= 2130838832;
		public static final int panel_icon_axis_line_5_selector 	= 2130838833;
		public static final int panel_icon_axis_bar_1_selector 	= 2130838820;
		public static final int panel_icon_axis_bar_2_selector 	= 2130838821;
		public static final int panel_icon_axis_bar_3_selector 	= 2130838822;
		public static final int panel_icon_axis_bar_4_selector 	= 2130838823;
		public static final int panel_icon_axis_circle_1_selector 	= 2130838824;
		public static final int panel_icon_axis_circle_2_selector 	= 2130838825;
		public static final int panel_icon_axis_circle_3_selector 	= 2130838826;
		public static final int panel_icon_axis_circle_4_selector 	= 2130838827;
		
		public static final int panel_icon_legends_0_selector 	= 2130839038;
		public static final int panel_icon_legends_1_selector 	= 2130839039;
		public static final int panel_icon_legends_2_selector 	= 2130839040;
		public static final int panel_icon_legends_3_selector 	= 2130839041;
		public static final int panel_icon_legends_4_selector 	= 2130839042;
		
		public static final int panel_icon_indent_01_selector 	= 2130839034;
		public static final int panel_icon_indent_02_selector 	= 2130839037;
		
		public static final int panel_icon_style_line_01_selector = 2130839106;
		public static final int panel_icon_style_line_02_selector = 2130839109;
		public static final int panel_icon_style_line_03_selector = 2130839112;
		public static final int panel_icon_style_line_04_selector = 2130839115;
		public static final int panel_icon_style_line_05_selector = 2130839118;
		public static final int panel_icon_style_line_06_selector = 2130839121;

		public static final int panel_icon_table_border01_selector = 2130839124;
		public static final int panel_icon_table_border02_selector = 2130839127;
		public static final int panel_icon_table_border03_selector = 2130839131;
		public static final int panel_icon_table_border04_selector = 2130839134;
		public static final int panel_icon_table_border05_selector = 2130839137;
		
		public static final int panel_icon_chart_fontsize_small		= 2130838852;
		public static final int panel_icon_chart_fontsize_smaller	= 2130838853;
		public static final int panel_icon_chart_fontsize_medium	= 2130838851;
		public static final int panel_icon_chart_fontsize_large		= 2130838849;
		public static final int panel_icon_chart_fontsize_larger	= 2130838850;
		
		public static final int panel_icon_chart_style01 = 2130838862;
		public static final int panel_icon_chart_style02 = 2130838863;
		public static final int panel_icon_chart_style03 = 2130838864;
		public static final int panel_icon_chart_style04 = 2130838865;
		public static final int panel_icon_chart_style05 = 2130838866;
		public static final int panel_icon_chart_style06 = 2130838867;
		public static final int panel_icon_chart_style_01 = 2130838868;

		public static final int panel_icon_chart_legends01_pressed 			= 2130838855;
		public static final int panel_icon_chart_legends02_pressed 			= 2130838857;
		public static final int panel_icon_chart_legends03_pressed 			= 2130838859;
		public static final int panel_icon_chart_legends04_pressed 			= 2130838861;
		
		public static final int panel_icon_direction_01_selector = 2130838950;
		public static final int panel_icon_direction_02_selector = 2130838951;
		public static final int panel_icon_direction_03_selector = 2130838952;
		public static final int panel_icon_direction_04_selector = 2130838953;
		public static final int panel_icon_direction_05_selector = 2130838954;
		public static final int panel_icon_direction_06_selector = 2130838955;
		public static final int panel_icon_direction_07_selector = 2130838956;
		
		public static final int panel_icon_order_01_selector = 2130839071;
		public static final int panel_icon_order_02_selector = 2130839072;
		public static final int panel_icon_order_03_selector = 2130839073;
		public static final int panel_icon_order_04_selector = 2130839074;
		
		public static final int panel_icon_arrowtype_start02_selector = 2130838810;
		public static final int panel_icon_arrowtype_start03_selector = 2130838813;
		public static final int panel_icon_arrowtype_start04_selector = 2130838816;
		public static final int panel_icon_arrowtype_start05_selector = 2130838819;
		
		public static final int panel_icon_selected 				= 2130839076;
		public static final int panel_icon_pressed 					= 2130839075;
		
		public static final int panel_icon_line_width01_selector				= 2130839045;
		public static final int panel_icon_line_width02_selector				= 2130839048;
		public static final int panel_icon_line_width03_selector				= 2130839051;
		public static final int panel_icon_dash01_selector						= 2130838871;
		public static final int panel_icon_dash02_selector						= 2130838874;
		public static final int panel_icon_dash03_selector						= 2130838877;
		public static final int panel_icon_dash04_selector						= 2130838880;
		public static final int panel_icon_dash05_selector						= 2130838883;
		
		public static final int panel_icon_fontsize01_normal							= 2130839021;
		public static final int panel_icon_fontsize01_pressed						= 2130839022;
		public static final int panel_icon_fontsize02_normal							= 2130839023;
		public static final int panel_icon_fontsize02_pressed						= 2130839024;
		public static final int panel_icon_fontsize03_normal							= 2130839025;
		public static final int panel_icon_fontsize03_pressed						= 2130839026;
		public static final int panel_icon_fontsize04_normal							= 2130839027;
		public static final int panel_icon_fontsize04_pressed						= 2130839028;
		public static final int panel_icon_fontsize05_normal							= 2130839029;
		public static final int panel_icon_fontsize05_pressed						= 2130839030;
		
		public static final int panel_icon_none_normal	 			= 2130839053;
		public static final int panel_icon_none_pressed				= 2130839054;
		public static final int panel_icon_none_disabled			= 2130839052;
		
		public static final int panel_icon_line_width01_normal				= 2130839043;
		public static final int panel_icon_line_width01_pressed				= 2130839044;
		public static final int panel_icon_line_width02_normal				= 2130839046;
		public static final int panel_icon_line_width02_pressed				= 2130839047;
		public static final int panel_icon_line_width03_normal				= 2130839049;
		public static final int panel_icon_line_width03_pressed				= 2130839050;
		
		public static final int panel_icon_dash01_normal					= 2130838869;
		public static final int panel_icon_dash01_pressed					= 2130838870;
		public static final int panel_icon_dash02_normal					= 2130838872;
		public static final int panel_icon_dash02_pressed					= 2130838873;
		public static final int panel_icon_dash03_normal					= 2130838875;
		public static final int panel_icon_dash03_pressed					= 2130838876;
		public static final int panel_icon_dash04_normal					= 2130838878;
		public static final int panel_icon_dash04_pressed					= 2130838879;
		public static final int panel_icon_dash05_normal					= 2130838881;
		public static final int panel_icon_dash05_pressed					= 2130838882;
		
		public static final int panel_icon_font_text_gulim_normal					= 2130838999;
		public static final int panel_icon_font_text_gulim_pressed					= 2130839000;
		public static final int panel_icon_font_text_dotum_normal					= 2130838996;
		public static final int panel_icon_font_text_dotum_pressed					= 2130838997;
		public static final int panel_icon_font_text_arial_normal					= 2130838987;
		public static final int panel_icon_font_text_arial_pressed					= 2130838988;
		public static final int panel_icon_font_text_batang_normal					= 2130838990;
		public static final int panel_icon_font_text_batang_pressed					= 2130838991;
		public static final int panel_icon_font_text_verdana_normal					= 2130839018;
		public static final int panel_icon_font_text_verdana_pressed				= 2130839019;
		public static final int panel_icon_font_text_times_normal					= 2130839015;
		public static final int panel_icon_font_text_times_pressed					= 2130839016;
		public static final int panel_icon_font_text_courier_normal					= 2130838993;
		public static final int panel_icon_font_text_courier_pressed				= 2130838994;
		public static final int panel_icon_font_text_hangul_gulim_normal			= 2130839009;
		public static final int panel_icon_font_text_hangul_gulim_pressed			= 2130839010;
		public static final int panel_icon_font_text_hangul_dotum_normal 			= 2130839006;
		public static final int panel_icon_font_text_hangul_dotum_pressed 			= 2130839007;
		public static final int panel_icon_font_text_hangul_batang_normal			= 2130839002;
		public static final int panel_icon_font_text_hangul_batang_pressed			= 2130839003;
		public static final int panel_icon_font_text_hangul_batang_presseed			= 2130839004;
		public static final int panel_icon_font_text_thaoma_normal					= 2130839012;
		public static final int panel_icon_font_text_thaoma_pressed					= 2130839013;
		
		public static final int panel_icon_bullet01_normal = 2130838834;
		public static final int panel_icon_bullet01_pressed = 2130838835;
		public static final int panel_icon_bullet02_normal = 2130838837;
		public static final int panel_icon_bullet02_pressed = 2130838838;
		public static final int panel_icon_bullet03_normal = 2130838840;
		public static final int panel_icon_bullet03_pressed = 2130838841;
		public static final int panel_icon_bullet04_normal = 2130838843;
		public static final int panel_icon_bullet04_pressed = 2130838844;
		public static final int panel_icon_bullet05_normal = 2130838846;
		public static final int panel_icon_bullet05_pressed = 2130838847;
		
		public static final int panel_icon_numbering01_normal = 2130839056;
		public static final int panel_icon_numbering01_pressed = 2130839057;
		public static final int panel_icon_numbering02_normal = 2130839059;
		public static final int panel_icon_numbering02_pressed = 2130839060;
		public static final int panel_icon_numbering03_normal = 2130839062;
		public static final int panel_icon_numbering03_pressed = 2130839063;
		public static final int panel_icon_numbering04_normal = 2130839065;
		public static final int panel_icon_numbering04_pressed = 2130839066;
		public static final int panel_icon_numbering05_normal = 2130839068;
		public static final int panel_icon_numbering05_pressed = 2130839069;
		
		public static final int panel_icon_indent_01_normal = 2130839032;
		public static final int panel_icon_indent_01_pressed = 2130839033;
		public static final int panel_icon_indent_02_normal = 2130839035;
		public static final int panel_icon_indent_02_pressed = 2130839036;
		
		public static final int panel_icon_style_line_01_normal = 2130839104;
		public static final int panel_icon_style_line_01_pressed = 2130839105;
		public static final int panel_icon_style_line_02_normal = 2130839107;
		public static final int panel_icon_style_line_02_pressed = 2130839108;
		public static final int panel_icon_style_line_03_normal = 2130839110;
		public static final int panel_icon_style_line_03_pressed = 2130839111;
		public static final int panel_icon_style_line_04_normal = 2130839113;
		public static final int panel_icon_style_line_04_pressed = 2130839114;
		public static final int panel_icon_style_line_05_normal = 2130839116;
		public static final int panel_icon_style_line_05_pressed = 2130839117;
		public static final int panel_icon_style_line_06_normal = 2130839119;
		public static final int panel_icon_style_line_06_pressed = 2130839120;
		
		public static final int panel_icon_table_border01_normal = 2130839122;
		public static final int panel_icon_table_border01_pressed = 2130839123;
		public static final int panel_icon_table_border02_normal = 2130839125;
		public static final int panel_icon_table_border02_pressed = 2130839126;
		public static final int panel_icon_table_border03_normal = 2130839128;
		public static final int panel_icon_table_border03_pressed = 2130839129;
		public static final int panel_icon_table_border03_prssed = 2130839130;
		public static final int panel_icon_table_border04_normal = 2130839132;
		public static final int panel_icon_table_border04_pressed = 2130839133;
		public static final int panel_icon_table_border05_normal = 2130839135;
		public static final int panel_icon_table_border05_pressed = 2130839136;
		public static final int panel_icon_table_border06_normal = 2130839138;
		
		public static final int panel_icon_chart_legends01_normal = 2130838854;
		public static final int panel_icon_chart_legends02_normal = 2130838856;
		public static final int panel_icon_chart_legends03_normal = 2130838858;
		public static final int panel_icon_chart_legends04_normal = 2130838860;
		
		public static final int panel_icon_direction01_normal = 2130838936;
		public static final int panel_icon_direction01_pressed = 2130838937;
		public static final int panel_icon_direction02_normal = 2130838938;
		public static final int panel_icon_direction02_pressed = 2130838939;
		public static final int panel_icon_direction03_normal = 2130838940;
		public static final int panel_icon_direction03_pressed = 2130838941;
		public static final int panel_icon_direction04_normal = 2130838942;
		public static final int panel_icon_direction04_pressed = 2130838943;
		public static final int panel_icon_direction05_normal = 2130838944;
		public static final int panel_icon_direction05_pressed = 2130838945;
		public static final int panel_icon_direction06_normal = 2130838946;
		public static final int panel_icon_direction06_pressed = 2130838947;
		public static final int panel_icon_direction07_normal = 2130838948;
		public static final int panel_icon_direction07_pressed = 2130838949;
	
		public static final int panel_icon_font_effect01_normal = 2130838957;
		public static final int panel_icon_font_effect01_pressed = 2130838958;
		public static final int panel_icon_font_effect02_normal = 2130838960;
		public static final int panel_icon_font_effect02_pressed = 2130838961;
		public static final int panel_icon_font_effect03_normal = 2130838963;
		public static final int panel_icon_font_effect03_pressed = 2130838964;
		public static final int panel_icon_font_effect04_normal = 2130838966;
		public static final int panel_icon_font_effect04_pressed = 2130838967;
		public static final int panel_icon_font_effect05_normal = 2130838969;
		public static final int panel_icon_font_effect05_pressed = 2130838970;
		public static final int panel_icon_font_effect06_normal = 2130838972;
		public static final int panel_icon_font_effect06_pressed = 2130838973;
		public static final int panel_icon_font_effect07_normal = 2130838975;
		public static final int panel_icon_font_effect07_pressed= 2130838976;
		public static final int panel_icon_font_effect08_normal = 2130838978;
		public static final int panel_icon_font_effect08_pressed = 2130838979;
		public static final int panel_icon_font_effect09_normal = 2130838981;
		public static final int panel_icon_font_effect09_pressed = 2130838982;
		public static final int panel_icon_font_effect10_normal = 2130838984;
		public static final int panel_icon_font_effect10_pressed = 2130838985;
		
		public static final int panel_icon_arrowtype_start02_normal 			= 2130838808;
		public static final int panel_icon_arrowtype_start02_pressed			= 2130838809;
		public static final int panel_icon_arrowtype_start03_normal 			= 2130838811;
		public static final int panel_icon_arrowtype_start03_pressed			= 2130838812;
		public static final int panel_icon_arrowtype_start04_normal 			= 2130838814;
		public static final int panel_icon_arrowtype_start04_pressed			= 2130838815;
		public static final int panel_icon_arrowtype_start05_normal 			= 2130838817;
		public static final int panel_icon_arrowtype_start05_pressed			= 2130838818;
	}
	
}
