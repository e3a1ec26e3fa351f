package com.velreren.qyui.component.token;

/**
 * The design tokens a theme gives the components: the named colours (UIColor, or packed ARGB
 * ints for the fixed palette), gradients, sizes in pixels and text styles. A theme overrides
 * every token; DefaultTokenTheme is the built-in set, and a downloaded theme can hand in its own.
 * Components read the tokens they draw with through getters named after the tokens.
 */
public abstract class TokenOverrides {

    public abstract UIColor getAliColorGolden1();

    public abstract float getAliWidthThin();

    public abstract int getColor58E8BA();

    public abstract int getColorB8F7FF();

    public abstract int getColor00094DAlt();

    public abstract int getColorB3F5CE();

    public abstract int getColorF8758D();

    public abstract float getSizeLarge14();

    public abstract UIColor getAliColorGolden2();

    public abstract int getColor86F0CB();

    public abstract int getColor301B10();

    public abstract int getColorC4DAFF();

    public abstract int getColor83F0B0();

    public abstract int getColorF65074();

    public abstract int getColorWhiteAlpha80();

    public abstract float getSizeLarge16();

    public abstract UIColor getAliColorGolden3();

    public abstract int getColorB7F7DF();

    public abstract int getColorFFF7E8();

    public abstract int getColor9FC1FF();

    public abstract int getColor53E690();

    public abstract int getColorF42C5E();

    public abstract int getColor2E2424();

    public abstract int getColor793204();

    public abstract int getColor7BA5FF();

    public abstract int getColor2BD974();

    public abstract int getColorCA1B4D();

    public abstract int getColorWhiteAlpha95();

    public abstract float getSizeLarge18();

    public abstract UIGradient getAliColorGradientBrand();

    public abstract int getColorFFF2E8();

    public abstract int getColorA64E0A();

    public abstract int getColor6486C9();

    public abstract int getColor00D157Alt();

    public abstract int getColorA00E3D();

    public abstract float getSizeLarge20();

    public abstract int getColor791908();

    public abstract int getColorD26C13();

    public abstract int getColor3266FF();

    public abstract int getColor00B84DAlt();

    public abstract int getColor76052D();

    public abstract float getSizeLarge22();

    public abstract int getColorA63117();

    public abstract int getColorFF8F1F();

    public abstract int getColor1F46D2();

    public abstract int getColor00AB47();

    public abstract int getColorFFFDE8Alt();

    public abstract float getSizeLarge24();

    public abstract UIColor getAliColorGroupBgPrimary();

    public abstract float getSizeBase8();

    public abstract int getColorD2502C();

    public abstract int getColorFF9A26();

    public abstract int getColor102CA6();

    public abstract int getColor008A39();

    public abstract int getColor4D2F00Alt();

    public abstract float getSizeLarge26();

    public abstract float getSizeBase6();

    public abstract int getColorFF7547();

    public abstract int getColorFFB657();

    public abstract int getColor061779();

    public abstract int getColorE8FDFFAlt();

    public abstract int getColorFFF7BA();

    public abstract float getSizeLarge28();

    public abstract UIColor getAliColorGroupBgSecondary();

    public abstract float getSizeBase4();

    public abstract int getColorFF8959();

    public abstract int getColorFFCF87();

    public abstract int getColorE8FFF5();

    public abstract int getColor002F4DAlt();

    public abstract int getColorFEE48CAlt();

    public abstract UIStyle getAliStyle1();

    public abstract float getSizeLarge30();

    public abstract float getSizeBase14();

    public abstract int getColorFFA67D();

    public abstract int getColorFFE5B8();

    public abstract int getColor004D44Alt();

    public abstract int getColorBAF7FF();

    public abstract int getColorFFE15D();

    public abstract UIStyle getAliStyle2();

    public abstract float getSizeLarge32();

    public abstract UIColor getAliColorIconAnti();

    public abstract int getColorFFC1A1();

    public abstract int getColor4D0044();

    public abstract int getColorB4F7DE();

    public abstract int getColor8BEEFF();

    public abstract int getColorFFD22E();

    public abstract UIStyle getAliStyle3();

    public abstract float getSizeLarge34();

    public abstract int getColorFFDBC4();

    public abstract int getColorFFEDF7();

    public abstract int getColor83F0CA();

    public abstract int getColor5DE1FF();

    public abstract int getColorFFBF00();

    public abstract UIStyle getAliStyle4();

    public abstract UIColor getAliColorIconPrimary();

    public abstract float getSizeBase1();

    public abstract int getColor402300();

    public abstract int getColor760A65();

    public abstract int getColor55E8B9();

    public abstract int getColor2ED2FF();

    public abstract int getColorEB9500();

    public abstract UIStyle getAliStyle5();

    public abstract float getSize2();

    public abstract float getSizeBaseHalf();

    public abstract int getColorFFFAEA();

    public abstract int getColor9F1C87();

    public abstract int getColor29E1AD();

    public abstract int getColor00BBFF();

    public abstract int getColorA67100();

    public abstract UIStyle getAliStyle6();

    public abstract float getSize4();

    public abstract UIColor getAliColorIconSecondary();

    public abstract int getColorBlackAlpha10();

    public abstract int getColor663800();

    public abstract int getColorC836A8();

    public abstract int getColor00D9A3();

    public abstract int getColor0097D2();

    public abstract int getColor794F00();

    public abstract UIStyle getAliStyle7();

    public abstract float getSize6();

    public abstract UIColor getAliColorIconTertiary();

    public abstract int getColorBlack();

    public abstract int getColor955510();

    public abstract int getColorF156CB();

    public abstract int getColor00B68E();

    public abstract int getColor0071A6();

    public abstract UIStyle getAliStyle8();

    public abstract float getSize8();

    public abstract int getColorB97421();

    public abstract int getColorF46DCE();

    public abstract int getColor009378();

    public abstract int getColor004F79();

    public abstract UIStyle getAliStyle9();

    public abstract float getSize10();

    public abstract int getAliColorMask1();

    public abstract int getColorBlackAlpha20();

    public abstract int getColorDD9837();

    public abstract int getColorF78CD5();

    public abstract int getColor00705F();

    public abstract int getColorFFF7E8Alt();

    public abstract UIStyle getAliStyle10();

    public abstract float getSize12();

    public abstract int getColorBlackAlpha25();

    public abstract int getColorFAB257();

    public abstract int getColorF9ACDE();

    public abstract int getColorFFEFEA();

    public abstract int getColor4D1C00();

    public abstract UIStyle getAliStyle11();

    public abstract float getSize14();

    public abstract int getColorBlackAlpha30();

    public abstract int getColorE2B678();

    public abstract int getColorFCCCEA();

    public abstract int getColor4D0900();

    public abstract int getColorFFE6BA();

    public abstract UIStyle getAliStyle12();

    public abstract float getSize16();

    public abstract int getColorFFD98C();

    public abstract int getColor09004D();

    public abstract int getColorFFDBC4Alt();

    public abstract int getColorFFD18B();

    public abstract UIStyle getAliStyle13();

    public abstract float getSize18();

    public abstract int getColorBlackAlpha40();

    public abstract int getColorFFE2A8();

    public abstract int getColorF7F0FF();

    public abstract int getColorFFC1A0();

    public abstract int getColorFFB95D();

    public abstract UIStyle getAliStyle14();

    public abstract UIColor getAliColorOpaqueFillWeak();

    public abstract int getColor01050D();

    public abstract int getColor180879();

    public abstract int getColorFFA57B();

    public abstract int getColorFF9E2E();

    public abstract UIStyle getAliStyle15();

    public abstract int getColorDFE3EB();

    public abstract int getColor361DA6();

    public abstract int getColorFF8757();

    public abstract int getColorF57A00();

    public abstract UIStyle getAliStyle16();

    public abstract UIColor getAliColorOrange1();

    public abstract int getColorBlackAlpha50();

    public abstract int getColor0F0F0F();

    public abstract int getColor5C3BD2();

    public abstract int getColorF74408();

    public abstract int getColorD26200();

    public abstract UIStyle getAliStyle17();

    public abstract UIColor getAliColorOrange2();

    public abstract float getAliDimen4();

    public abstract int getColor151517();

    public abstract int getColor8B64FF();

    public abstract int getColorD24620();

    public abstract int getColorA64800();

    public abstract UIStyle getAliStyle18();

    public abstract UIColor getAliColorTextAnti();

    public abstract float getAliSpaceGrmarginHorizontalA();

    public abstract int getColorBlackAlpha60();

    public abstract int getColor1C1D1F();

    public abstract int getColorA480FF();

    public abstract int getColorA62C11();

    public abstract int getColor793000();

    public abstract UIStyle ba();

    public abstract UIColor getAliColorTextPrimary();

    public abstract float getAliSpaceGrmarginHorizontalC();

    public abstract int getColor292C33();

    public abstract int getColorBB9CFF();

    public abstract int getColor791706();

    public abstract int getColorFFE8F5();

    public abstract UIStyle ca();

    public abstract UIColor getAliColorTextQuaternary();

    public abstract int getColorBlackAlpha70();

    public abstract int getColor45484D();

    public abstract int getColorD1B8FF();

    public abstract int getColorFCF6ED();

    public abstract int getColor4D0044Alt();

    public abstract UIColor getAliColorTextSecondary();

    public abstract int getColor686B70();

    public abstract int getColorE4D4FF();

    public abstract int getColor663800Alt();

    public abstract int getColorFCC7E8();

    public abstract UIColor getAliColorTheme1();

    public abstract UIColor getAliColorTextTertiary();

    public abstract int getColorBlackAlpha80();

    public abstract int getColor85888F();

    public abstract int getColor4D001D();

    public abstract int getColorFAEDDC();

    public abstract int getColorF9A6DC();

    public abstract UIColor getAliColorTheme2();

    public abstract UIColor getAliColorTheme14();

    public abstract int getColorA6AAB3();

    public abstract int getColorFFEDEF();

    public abstract int getColorF7E1C1();

    public abstract int getColorF786D3();

    public abstract UIColor getAliColorTheme15();

    public abstract int getColorBlackAlpha90();

    public abstract int getColor172E25();

    public abstract int getColor76062E();

    public abstract int getColorF2CA91();

    public abstract int getColorF467CC();

    public abstract float getSize20();

    public abstract UIColor getAliColorTheme3();

    public abstract UIColor getAliColorTheme16();

    public abstract int getColorEBFFF0();

    public abstract int getColorA01341();

    public abstract int getColorE6B673();

    public abstract int getColorF148C7();

    public abstract float getSize22();

    public abstract UIColor getAliColorTheme17();

    public abstract float getAliSpaceGrmarginHorizontalB();

    public abstract int getColor00094D();

    public abstract int getColor04691D();

    public abstract int getColorCA2655();

    public abstract int getColorB38139();

    public abstract int getColorC82DA6();

    public abstract float getSize24();

    public abstract UIColor getAliColorTheme4();

    public abstract float getAliSpaceXxs();

    public abstract float getAliSpaceGrmarginVerticalA();

    public abstract int getColorF1F7FF();

    public abstract int getColor0B862A();

    public abstract int getColorF4406D();

    public abstract int getColorA67128();

    public abstract int getColor9F1886();

    public abstract float getAliDimen1();

    public abstract float getAliDimen5();

    public abstract int getColor081979();

    public abstract int getColor00B84D();

    public abstract int getColorF65175();

    public abstract int getColor8C560C();

    public abstract int getColor760965();

    public abstract int getColorWhiteAlpha10();

    public abstract float getSize26();

    public abstract float getAliDimen2();

    public abstract float getAliDimen6();

    public abstract int getColor1731A6();

    public abstract int getColor00C452();

    public abstract int getColorF8778F();

    public abstract int getColor804A00();

    public abstract int getColorF2E8FF();

    public abstract int getColorWhite();

    public abstract float getAliSpaceGrmarginHorizontalF();

    public abstract float getAliDimen7();

    public abstract int getColor2B50D2();

    public abstract int getColor00D157();

    public abstract int getColorFB9EAC();

    public abstract int getColorF2F5FA();

    public abstract int getColor09004DAlt();

    public abstract float getSize28();

    public abstract UIColor getAliColorTheme5();

    public abstract float getAliSpaceGrmarginVerticalC();

    public abstract float getAliSpaceGrmarginVerticalE();

    public abstract int getColor637AA6();

    public abstract int getColor52D974();

    public abstract int getColorFDC5CC();

    public abstract int getColor01050DAlt();

    public abstract int getColorDFCCFF();

    public abstract int getColorWhiteAlpha20();

    public abstract float getSize30();

    public abstract UIColor getAliColorTheme6();

    public abstract float getAliSpaceGrmarginVerticalD();

    public abstract int getColor5888FF();

    public abstract int getColor80E599();

    public abstract int getColor4D2F00();

    public abstract int getColorE4E8F0();

    public abstract int getColorCBAFFF();

    public abstract int getColorWhiteAlpha25();

    public abstract float getSize32();

    public abstract UIColor getAliColorTheme7();

    public abstract float getAliSpaceCompmarginHorizontalG();

    public abstract float getAliDimen8();

    public abstract int getColor7FA7FF();

    public abstract int getColorB3F2BB();

    public abstract int getColorFFFDE8();

    public abstract int getColorCAD0DB();

    public abstract int getColorB593FF();

    public abstract int getColorWhiteAlpha30();

    public abstract float getSize34();

    public abstract UIColor getAliColorTheme8();

    public abstract float getAliSpaceGrmarginVerticalI();

    public abstract int getColorA5C5FF();

    public abstract int getColor002F4D();

    public abstract int getColor795004();

    public abstract int getColorB3BAC7();

    public abstract int getColor9D76FF();

    public abstract float getSizeExtra2();

    public abstract UIColor getAliColorTheme9();

    public abstract int getColorCBDEFF();

    public abstract int getColorE8FDFF();

    public abstract int getColorA6740A();

    public abstract int getColor835AFF();

    public abstract int getColorWhiteAlpha40();

    public abstract float getSizeExtra40();

    public abstract int getColor004D44();

    public abstract int getColor045079();

    public abstract int getColorD29C13();

    public abstract int getColor9BA2B0();

    public abstract int getColor5938D2();

    public abstract float getSizeExtra4();

    public abstract UIColor getAliColorTheme10();

    public abstract float getAliDimen9();

    public abstract int getColorEBFFF6();

    public abstract int getColor0A74A6();

    public abstract int getColorFFC71F();

    public abstract int getColor7F8694();

    public abstract int getColor361DA6Alt();

    public abstract float getSizeExtra6();

    public abstract UIColor getAliColorTheme11();

    public abstract int getColor047060();

    public abstract int getColor00A8E6();

    public abstract int getColorFFD026();

    public abstract int getColor565D6B();

    public abstract int getColor1B0B79();

    public abstract int getColorWhiteAlpha50();

    public abstract float getSizeExtra94();

    public abstract UIColor getAliColorTheme12();

    public abstract float getAliDimen10();

    public abstract int getColor0C937A();

    public abstract int getColor1FC7FF();

    public abstract int getColorFFE057();

    public abstract int getColor363D4D();

    public abstract int getColorFFE8EA();

    public abstract float getSizeExtra8();

    public abstract float getAliDimen11();

    public abstract int getColor16B693();

    public abstract int getColor26D0FF();

    public abstract int getColorFEE48C();

    public abstract int getColor191F29();

    public abstract int getColor4D001DAlt();

    public abstract int getColorWhiteAlpha60();

    public abstract UIColor getAliColorTheme13();

    public abstract float getAliSpaceGrmarginVerticalB();

    public abstract float getAliSpaceGrJump();

    public abstract int getColor23D9AC();

    public abstract int getColor57E0FF();

    public abstract int getColorFFF7B8();

    public abstract int getColorE4FAE9();

    public abstract int getColorFDC1C8();

    public abstract float getSizeExtra10();

    public abstract float getAliDimen3();

    public abstract float getAliDimen12();

    public abstract int getColor2DE1AE();

    public abstract int getColor87EDFF();

    public abstract int getColorE8F2FF();

    public abstract int getColor004D20();

    public abstract int getColorFB9BA9();

    public abstract int getColorWhiteAlpha75();

    public abstract float getSizeExtra12();
}
