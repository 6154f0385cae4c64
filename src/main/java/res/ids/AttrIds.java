/*
 * Holds only static constants: small int values from 0 to 26 under many names, and int arrays of
 * large values, each listed in ascending order. Many names share a value, and the small values
 * restart at 0 in several runs; nothing in this class ties a given constant to a given array.
 */
package res.ids;

/**
 * Abstract with no abstract members, so it cannot be instantiated; every member is static.
 */
public abstract class AttrIds {

    /**
     * Each int field is a compile-time constant, so Java copies its value into the classes that
     * read it; after changing one, those classes must be recompiled to see it.
     */
    public static final int attrA = 4;
    /**
     * attrA0 equals attrA at 4, as do attrG0, attrS0, attrSmallC0, attrSmallM0 and attrSmallE.
     */
    public static final int attrA0 = 4;
    public static final int attrA1 = 25;
    /**
     * attrA, attrBig and the unsuffixed attrC through attrU rise by one from 4 to 24, 21 values,
     * as many as attrGroupA holds.
     */
    public static final int attrBig = 5;
    public static final int attrB1 = 26;
    public static final int attrC = 6;
    /**
     * attrC0 through attrM0 rise by one from 0 to 10, eleven values, as many as attrGroupB0 holds.
     */
    public static final int attrC0 = 0;
    public static final int attrD = 7;
    public static final int attrD0 = 1;
    public static final int attrE = 8;
    public static final int attrE0 = 2;
    public static final int attrF = 9;
    public static final int attrF0 = 3;
    public static final int attrG = 10;
    public static final int attrG0 = 4;
    public static final int attrH = 11;
    public static final int attrH0 = 5;
    public static final int attrI = 12;
    public static final int attrI0 = 6;
    public static final int attrJ = 13;
    public static final int attrJ0 = 7;
    public static final int attrK = 14;
    public static final int attrK0 = 8;
    public static final int attrL = 15;
    public static final int attrL0 = 9;
    public static final int attrM = 16;
    public static final int attrM0 = 10;
    public static final int attrN = 17;
    public static final int attrO = 18;
    /**
     * attrO0 through attrZ0 restart at 0 and rise to 11, twelve values, matching the length of
     * attrGroupN0.
     */
    public static final int attrO0 = 0;
    public static final int attrP = 19;
    public static final int attrP0 = 1;
    public static final int attrQ = 20;
    public static final int attrQ0 = 2;
    public static final int attrR = 21;
    public static final int attrR0 = 3;
    public static final int attrS = 22;
    public static final int attrS0 = 4;
    public static final int attrT = 23;
    public static final int attrT0 = 5;
    public static final int attrU = 24;
    public static final int attrU0 = 6;
    public static final int attrV0 = 7;
    public static final int attrW = 0;
    public static final int attrW0 = 8;
    public static final int attrX0 = 9;
    public static final int attrY = 0;
    public static final int attrY0 = 10;
    public static final int attrZ = 1;
    public static final int attrZ0 = 11;
    public static final int attrSmallA0 = 2;
    /**
     * The unsuffixed attrSmallB through attrSmallU take 0, 1 and then 3 to 20; none of them is 2.
     */
    public static final int attrSmallB = 0;
    public static final int attrSmallB0 = 3;
    /**
     * The names ending in 1, attrSmallB1 through attrSmallZ1 and then attrA1 and attrB1, take each
     * value from 0 to 26 exactly once, 27 values, the length of attrGroupA1.
     */
    public static final int attrSmallB1 = 0;
    public static final int attrSmallC = 1;
    public static final int attrSmallC0 = 4;
    public static final int attrSmallC1 = 1;
    public static final int attrSmallD = 3;
    public static final int attrSmallD0 = 5;
    public static final int attrSmallD1 = 2;
    public static final int attrSmallE = 4;
    public static final int attrSmallE0 = 6;
    public static final int attrSmallE1 = 3;
    public static final int attrSmallF = 5;
    public static final int attrSmallF0 = 7;
    public static final int attrSmallF1 = 4;
    public static final int attrSmallG = 6;
    public static final int attrSmallG0 = 8;
    public static final int attrSmallG1 = 5;
    public static final int attrSmallH = 7;
    public static final int attrSmallH1 = 6;
    public static final int attrSmallI = 8;
    /**
     * attrSmallI0 through attrSmallN0 restart at 0 and end at 5, six values, as many as
     * attrGroupH0 holds.
     */
    public static final int attrSmallI0 = 0;
    public static final int attrSmallI1 = 7;
    public static final int attrSmallJ = 9;
    public static final int attrSmallJ0 = 1;
    public static final int attrSmallJ1 = 8;
    public static final int attrSmallK = 10;
    public static final int attrSmallK0 = 2;
    public static final int attrSmallK1 = 9;
    public static final int attrSmallL = 11;
    public static final int attrSmallL0 = 3;
    public static final int attrSmallL1 = 10;
    public static final int attrSmallM = 12;
    public static final int attrSmallM0 = 4;
    public static final int attrSmallM1 = 11;
    public static final int attrSmallN = 13;
    public static final int attrSmallN0 = 5;
    public static final int attrSmallN1 = 12;
    public static final int attrSmallO = 14;
    public static final int attrSmallO1 = 13;
    public static final int attrSmallP = 15;
    public static final int attrSmallP0 = 0;
    public static final int attrSmallP1 = 14;
    public static final int attrSmallQ = 16;
    public static final int attrSmallQ1 = 15;
    public static final int attrSmallR = 17;
    /**
     * attrSmallR0 through attrSmallU0 restart at 0 and end at 3, four values, as many as
     * attrGroupQ0 holds.
     */
    public static final int attrSmallR0 = 0;
    public static final int attrSmallR1 = 16;
    public static final int attrSmallS = 18;
    public static final int attrSmallS0 = 1;
    public static final int attrSmallS1 = 17;
    public static final int attrSmallT = 19;
    public static final int attrSmallT0 = 2;
    public static final int attrSmallT1 = 18;
    public static final int attrSmallU = 20;
    public static final int attrSmallU0 = 3;
    public static final int attrSmallU1 = 19;
    public static final int attrSmallV1 = 20;
    /**
     * attrSmallW through attrSmallZ and attrSmallW0 through attrSmallZ0 run from 0 to 3 in step.
     */
    public static final int attrSmallW = 0;
    public static final int attrSmallW0 = 0;
    public static final int attrSmallW1 = 21;
    public static final int attrSmallX = 1;
    public static final int attrSmallX0 = 1;
    public static final int attrSmallX1 = 22;
    public static final int attrSmallY = 2;
    public static final int attrSmallY0 = 2;
    public static final int attrSmallY1 = 23;
    public static final int attrSmallZ = 3;
    public static final int attrSmallZ0 = 3;
    public static final int attrSmallZ1 = 24;

    /**
     * 21 entries; as in every array here, the values ascend. final fixes which array the field
     * refers to, not its elements, and each array is built once when the class initialises.
     */
    public static final int[] attrGroupA = new int[]{
            2130968618,
            2130968656,
            2130968657,
            2130968658,
            2130968659,
            2130968661,
            2130968662,
            2130969214,
            2130969215,
            2130969290,
            2130969473,
            2130969767,
            2130969768,
            2130969774,
            2130969783,
            2130969790,
            2130969791,
            2130970017,
            2130970028,
            2130970087,
            2130970088,
    };

    /**
     * 25 entries, second in length only to attrGroupA1.
     */
    public static final int[] attrGroupV = new int[]{
            2130968660,
            2130968713,
            2130968771,
            2130968772,
            2130968909,
            2130969064,
            2130969065,
            2130969066,
            2130969120,
            2130969121,
            2130969122,
            2130969216,
            2130969382,
            2130969735,
            2130969736,
            2130969775,
            2130969782,
            2130969788,
            2130969792,
            2130969837,
            2130969838,
            2130969840,
            2130970042,
            2130970076,
            2130970077,
    };

    /**
     * A single entry, so 0 is its only index; attrGroupO0 is also single.
     */
    public static final int[] attrGroupBigV = new int[]{
            2130968764,
    };

    /**
     * Nine entries; the last four, 2130968978 through 2130968980 and 2130969776, also appear in
     * attrGroupB0.
     */
    public static final int[] attrGroupX = new int[]{
            2130968904,
            2130968905,
            2130968906,
            2130968910,
            2130968911,
            2130968978,
            2130968979,
            2130968980,
            2130969776,
    };

    /**
     * Six entries; 2130968838, 2130969766, 2130969863 and 2130969864 recur in attrGroupV0, and
     * 2130968838 also appears in attrGroupB0.
     */
    public static final int[] attrGroupH0 = new int[]{
            2130968838,
            2130969648,
            2130969649,
            2130969766,
            2130969863,
            2130969864,
    };

    public static final int[] attrGroupO0 = new int[]{
            2130968773,
    };

    /**
     * Four entries, none found in any other array.
     */
    public static final int[] attrGroupQ0 = new int[]{
            2130969377,
            2130969378,
            2130969379,
            2130969817,
    };

    /**
     * Five entries: the four shared with attrGroupH0 plus 2130969989.
     */
    public static final int[] attrGroupV0 = new int[]{
            2130968838,
            2130969766,
            2130969863,
            2130969864,
            2130969989,
    };

    /**
     * Eleven entries, beginning with the 2130968838 that attrGroupH0 and attrGroupV0 also hold.
     */
    public static final int[] attrGroupB0 = new int[]{
            2130968838,
            2130968959,
            2130968978,
            2130968979,
            2130968980,
            2130969192,
            2130969193,
            2130969385,
            2130969681,
            2130969682,
            2130969776,
    };

    /**
     * Twelve entries, none shared with another array.
     */
    public static final int[] attrGroupN0 = new int[]{
            2130968714,
            2130968715,
            2130968721,
            2130968722,
            2130968946,
            2130968951,
            2130968975,
            2130968976,
            2130970043,
            2130970044,
            2130970046,
            2130970047,
    };

    /**
     * 27 entries: the first 13 lie between 16842901 and 16844165 and the remaining 14 are above
     * two billion, so the whole list still ascends.
     */
    public static final int[] attrGroupA1 = new int[]{
            16842901,
            16842923,
            16842965,
            16842967,
            16842969,
            16843091,
            16843692,
            16843699,
            16843700,
            16844093,
            16844094,
            16844095,
            16844165,
            2130968674,
            2130969169,
            2130969178,
            2130969289,
            2130969406,
            2130969407,
            2130969408,
            2130969409,
            2130969412,
            2130969413,
            2130969415,
            2130969929,
            2130969930,
            2130970074,
    };

}
