/*
 * Shared fonts, colours and spacing for the UI, all fixed when the class loads. Fonts come from
 * Font.getFont(face, style, size) with the system face: size 0 is medium, 8 small and 16 large,
 * and style 1 is bold. The static block runs after the field initialisers, so it can lower
 * verticalGap to 2 on screens under 240 pixels wide before computing lineHeight.
 */
package unnamed;

import javax.microedition.lcdui.Font;

public final class UiTheme {

    public UiTheme() {
    }

    public static final Font smallFont = Font.getFont(0, 0, 8);
    public static final Font defaultFont = Font.getFont(0, 0, 0);
    public static final Font plainFont = Font.getFont(0, 0, 0);
    public static final Font boldSmallFont = Font.getFont(0, 1, 8);
    public static final Font boldLargeFont = Font.getFont(0, 1, 16);
    public static final Font baseFont;
    public static final int gradientColors[] = {
        1197672, 2171169, 9157837, 12933246
    };
    public static final int borderColors[] = {
        8535, 0, 8535, 7929894
    };
    public static byte verticalGap = 10;
    public static byte margin = 4;
    public static final byte lineHeight;
    private static Font currentFont;


    static  {
        currentFont = plainFont;
        baseFont = defaultFont;
        int firemanColors[] = {
            14086142, 13027014, 14873594, 16573678
        };
        int buttonColors[] = {
            1730198, 5197647, 7325942, 15164039
        };
        int waterfrontColors[] = {
            7390199, 9605778, 12642815, 16485804
        };
        int pyjamaxColors[] = {
            12049393, 16692513, 16773577, 16639983
        };
        int menuColors[] = {
            1657708, 2368291, 16309383, 16035017
        };
        int buttonColors1[] = {
            10868211, 10066329, 8535, 7929894
        };
        int buttonColors2[] = {
            3113913, 6447714, 2396354, 10168646
        };
        if(GameCanvas.screenWidth < 240)
            verticalGap = 2;
        // Computed once: a font 16 pixels high with a gap of 10 gives 31, and later changes to
        // verticalGap do not update it.
        lineHeight = (byte)(5 + currentFont.getHeight() + verticalGap);
    }
}
