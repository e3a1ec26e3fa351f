package appmeta;

/**
 * Fields are not final, so they are not compile-time constants; readers get the value current at
 * the time of reading. The name order does not follow the value order: viewIdLcA, 2131296508, is
 * the lowest here, and viewIdLcK1, 2131300342, the highest.
 */
public final class ViewIds {
    public static int viewIdUcA = 2131297532;

    public static int viewIdUcB = 2131297548;

    public static int viewIdUcC = 2131297549;

    public static int viewIdUcD = 2131297588;

    public static int viewIdUcE = 2131297589;

    public static int viewIdUcF = 2131297651;

    public static int viewIdUcG = 2131297764;

    public static int viewIdUcH = 2131297977;

    public static int viewIdUcI = 2131297993;

    public static int viewIdUcJ = 2131298227;

    public static int viewIdUcK = 2131298346;

    public static int viewIdUcL = 2131298389;

    public static int viewIdUcM = 2131298401;

    public static int viewIdUcN = 2131298533;

    public static int viewIdUcO = 2131298534;

    public static int viewIdUcP = 2131298651;

    public static int viewIdUcQ = 2131298694;

    public static int viewIdUcR = 2131298695;

    public static int viewIdUcS = 2131298696;

    public static int viewIdUcT = 2131298752;

    public static int viewIdUcU = 2131298753;

    public static int viewIdUcV = 2131298754;

    public static int viewIdUcW = 2131298756;

    public static int viewIdUcX = 2131298758;

    public static int viewIdUcY = 2131298759;

    public static int viewIdUcZ = 2131298761;

    public static int viewIdLcA = 2131296508;

    public static int viewIdLcB = 2131296515;

    public static int viewIdLcC = 2131296520;

    public static int viewIdLcD = 2131296523;

    public static int viewIdLcE = 2131296593;

    public static int viewIdLcF = 2131296594;

    public static int viewIdLcG = 2131296596;

    public static int viewIdLcH = 2131296598;

    public static int viewIdLcI = 2131296600;

    public static int viewIdLcJ = 2131296722;

    public static int viewIdLcK = 2131296729;

    public static int viewIdLcL = 2131296733;

    public static int viewIdLcM = 2131296743;

    public static int viewIdLcN = 2131296744;

    public static int viewIdLcO = 2131296928;

    public static int viewIdLcP = 2131296985;

    public static int viewIdLcQ = 2131296997;

    public static int viewIdLcR = 2131297045;

    public static int viewIdLcS = 2131297048;

    public static int viewIdLcT = 2131297049;

    public static int viewIdLcU = 2131297061;

    public static int viewIdLcV = 2131297078;

    public static int viewIdLcW = 2131297375;

    public static int viewIdLcX = 2131297377;

    public static int viewIdLcY = 2131297424;

    public static int viewIdLcZ = 2131297458;

    public static int viewIdUcA0 = 2131298817;

    public static int viewIdUcB0 = 2131299051;

    public static int viewIdUcC0 = 2131299052;

    public static int viewIdUcD0 = 2131299053;

    public static int viewIdUcE0 = 2131299070;

    public static int viewIdUcF0 = 2131299135;

    public static int viewIdUcG0 = 2131299384;

    public static int viewIdUcH0 = 2131299389;

    public static int viewIdUcI0 = 2131299391;

    public static int viewIdUcJ0 = 2131299392;

    public static int viewIdUcK0 = 2131299439;

    public static int viewIdUcL0 = 2131299465;

    public static int viewIdUcM0 = 2131299508;

    public static int viewIdUcN0 = 2131299525;

    public static int viewIdUcO0 = 2131299526;

    public static int viewIdUcP0 = 2131299584;

    public static int viewIdUcQ0 = 2131299585;

    public static int viewIdUcR0 = 2131299663;

    public static int viewIdUcS0 = 2131299710;

    public static int viewIdUcT0 = 2131299718;

    public static int viewIdUcU0 = 2131299887;

    public static int viewIdUcV0 = 2131299994;

    public static int viewIdUcW0 = 2131300009;

    public static int viewIdUcX0 = 2131300042;

    public static int viewIdUcY0 = 2131300052;

    public static int viewIdUcZ0 = 2131300086;

    public static int viewIdLcA0 = 2131298763;

    public static int viewIdLcB0 = 2131298764;

    public static int viewIdLcC0 = 2131298767;

    public static int viewIdLcD0 = 2131298768;

    public static int viewIdLcE0 = 2131298770;

    public static int viewIdLcF0 = 2131298777;

    public static int viewIdLcG0 = 2131298778;

    public static int viewIdLcH0 = 2131298781;

    public static int viewIdLcI0 = 2131298782;

    public static int viewIdLcJ0 = 2131298785;

    public static int viewIdLcK0 = 2131298786;

    public static int viewIdLcL0 = 2131298787;

    public static int viewIdLcM0 = 2131298790;

    public static int viewIdLcN0 = 2131298791;

    public static int viewIdLcO0 = 2131298793;

    public static int viewIdLcP0 = 2131298795;

    public static int viewIdLcQ0 = 2131298796;

    public static int viewIdLcR0 = 2131298798;

    public static int viewIdLcS0 = 2131298800;

    public static int viewIdLcT0 = 2131298801;

    public static int viewIdLcU0 = 2131298802;

    public static int viewIdLcV0 = 2131298803;

    public static int viewIdLcW0 = 2131298804;

    public static int viewIdLcX0 = 2131298805;

    public static int viewIdLcY0 = 2131298806;

    public static int viewIdLcZ0 = 2131298807;

    public static int viewIdLcA1 = 2131300094;

    public static int viewIdLcB1 = 2131300095;

    public static int viewIdLcC1 = 2131300096;

    public static int viewIdLcD1 = 2131300097;

    public static int viewIdLcE1 = 2131300151;

    public static int viewIdLcF1 = 2131300155;

    public static int viewIdLcG1 = 2131300158;

    public static int viewIdLcH1 = 2131300335;

    public static int viewIdLcI1 = 2131300340;

    public static int viewIdLcJ1 = 2131300341;

    public static int viewIdLcK1 = 2131300342;

}
