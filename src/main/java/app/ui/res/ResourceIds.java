/*
 * Supplies shared lookup data as static fields only: over three hundred int constants holding
 * small positions from 0 to 73, and int arrays of large id values filled in by the static
 * initializer. A caller reads an element of an array using one of the constants, but nothing in
 * this class ties a constant to a particular array, so each pairing is fixed only where the fields
 * are used. The constants are compile-time constants that javac copies into callers, while the
 * arrays are built once when the class is initialized and are then shared by every reader. There
 * are no methods and no instance state.
 */
package app.ui.res;

// Attribute id arrays for styled views and the indices of each attribute within them.
public abstract class ResourceIds {
    /**
     * Each index constant is a static final int with a literal value, so javac copies the number
     * into every class that reads it. Changing a value here has no effect on callers that are
     * already compiled until they are recompiled as well. The value is a zero-based position:
     * id_A0 = 15 reads the sixteenth element, which exists only in an array of at least 16
     * entries.
     */
    public static final int id_A0 = 15;
    public static final int id_A1 = 39;
    public static final int id_A3 = 9;
    public static final int id_A5 = 5;
    public static final int id_A6 = 7;
    public static final int id_A7 = 43;
    /**
     * Names that differ only in letter case are separate constants, because Java identifiers are
     * case-sensitive: id_B0 is 16 while id_b0 is 21.
     */
    public static final int id_B0 = 16;
    public static final int id_B1 = 40;
    public static final int id_B3 = 10;
    public static final int id_B5 = 6;
    public static final int id_B6 = 8;
    public static final int id_B7 = 44;
    public static final int id_C0 = 17;
    public static final int id_C1 = 41;
    public static final int id_C5 = 7;
    public static final int id_C6 = 9;
    public static final int id_C7 = 45;
    public static final int id_D0 = 18;
    /**
     * Many constants share a value (id_D3, id_E2, id_G, id_G1 and others are all 0). Equal values
     * do not mean equal meaning: each constant only names a position, so two constants with the
     * same value point to different entries when they are used with different arrays.
     */
    public static final int id_D3 = 0;
    public static final int id_D5 = 8;
    public static final int id_D6 = 10;
    public static final int id_D7 = 46;
    public static final int id_E0 = 19;
    /**
     * The 2-suffixed names restart at 0 several times (id_E2, id_L2, id_T2, id_b2, id_f2 and id_k2
     * are all 0) and none goes above 6, so any array read with one of them needs only seven
     * entries to stay in bounds.
     */
    public static final int id_E2 = 0;
    public static final int id_E3 = 1;
    public static final int id_E5 = 9;
    public static final int id_E6 = 12;
    public static final int id_E7 = 47;
    public static final int id_F0 = 20;
    public static final int id_F2 = 1;
    public static final int id_F3 = 2;
    /**
     * Between id_D6 (10) and id_F6 (14) the values jump by two. The skipped 11 and 13 are taken
     * further down by id_U6 and id_W6, so the alphabetical order of names within a suffix group
     * does not follow numeric order.
     */
    public static final int id_F6 = 14;
    public static final int id_F7 = 48;
    /**
     * id_G through id_Z rise by one from 0 to 19. Any array read with id_Z must therefore hold at
     * least 20 elements, and inserting a value before position 19 in that array would shift the
     * entry that id_Z expects to find.
     */
    public static final int id_G = 0;
    public static final int id_G0 = 21;
    public static final int id_G1 = 0;
    public static final int id_G2 = 2;
    public static final int id_G3 = 3;
    public static final int id_G7 = 49;
    public static final int id_H = 1;
    public static final int id_H0 = 23;
    public static final int id_H1 = 1;
    public static final int id_H2 = 3;
    public static final int id_H3 = 4;
    public static final int id_H6 = 0;
    public static final int id_H7 = 50;
    public static final int id_I = 2;
    public static final int id_I2 = 4;
    public static final int id_I3 = 5;
    public static final int id_I7 = 51;
    public static final int id_J = 3;
    public static final int id_J1 = 0;
    public static final int id_J3 = 6;
    public static final int id_J6 = 0;
    public static final int id_J7 = 52;
    public static final int id_K = 4;
    public static final int id_K1 = 1;
    public static final int id_K3 = 7;
    public static final int id_K6 = 1;
    public static final int id_K7 = 53;
    public static final int id_L = 5;
    public static final int id_L1 = 2;
    public static final int id_L2 = 0;
    public static final int id_L3 = 8;
    public static final int id_L6 = 2;
    public static final int id_L7 = 54;
    public static final int id_M = 6;
    public static final int id_M0 = 0;
    public static final int id_M2 = 1;
    public static final int id_M3 = 9;
    public static final int id_M6 = 3;
    public static final int id_M7 = 55;
    public static final int id_N = 7;
    public static final int id_N2 = 2;
    /**
     * The 5-suffixed names run in several short counts (id_N5 to id_P5, id_R5 to id_Z5, id_b5 to
     * id_k5, id_v5 to id_z5), each starting at 0. The largest value is id_k5 = 9, so an array
     * needs ten entries for all of them to be in range.
     */
    public static final int id_N5 = 0;
    public static final int id_N6 = 4;
    public static final int id_N7 = 56;
    public static final int id_O = 8;
    public static final int id_O2 = 3;
    public static final int id_O5 = 1;
    public static final int id_O6 = 5;
    public static final int id_O7 = 57;
    public static final int id_P = 9;
    public static final int id_P0 = 0;
    public static final int id_P2 = 4;
    public static final int id_P3 = 0;
    public static final int id_P5 = 2;
    public static final int id_P6 = 6;
    public static final int id_P7 = 58;
    public static final int id_Q = 10;
    public static final int id_Q0 = 1;
    public static final int id_Q2 = 5;
    public static final int id_Q3 = 1;
    /**
     * The 4-suffixed names are the narrowest group, with values 0 to 4 only; id_w4 = 4 is the
     * largest, so a five-element array is enough for any of them.
     */
    public static final int id_Q4 = 0;
    public static final int id_Q6 = 7;
    public static final int id_Q7 = 59;
    public static final int id_R = 11;
    public static final int id_R0 = 3;
    public static final int id_R2 = 6;
    public static final int id_R3 = 2;
    public static final int id_R5 = 0;
    public static final int id_R6 = 8;
    public static final int id_R7 = 60;
    public static final int id_S = 12;
    public static final int id_S0 = 4;
    public static final int id_S3 = 3;
    public static final int id_S5 = 1;
    public static final int id_S6 = 9;
    public static final int id_S7 = 61;
    public static final int id_T = 13;
    public static final int id_T0 = 5;
    public static final int id_T2 = 0;
    public static final int id_T3 = 4;
    public static final int id_T5 = 2;
    public static final int id_T6 = 10;
    /**
     * The 7-suffixed names form one long count: id_a7 = 17 through id_z7 = 42, then id_A7 = 43 on
     * to id_S7 = 61, then a jump to 64 here. No constant in the class holds 62 or 63, so those two
     * positions have no name at all.
     */
    public static final int id_T7 = 64;
    public static final int id_U = 14;
    public static final int id_U0 = 6;
    public static final int id_U2 = 1;
    public static final int id_U3 = 6;
    public static final int id_U4 = 0;
    public static final int id_U5 = 3;
    public static final int id_U6 = 11;
    public static final int id_U7 = 65;
    public static final int id_V = 15;
    public static final int id_V0 = 7;
    public static final int id_V2 = 2;
    public static final int id_V3 = 7;
    public static final int id_V5 = 4;
    public static final int id_V6 = 12;
    public static final int id_V7 = 66;
    public static final int id_W = 16;
    public static final int id_W0 = 8;
    public static final int id_W2 = 3;
    public static final int id_W3 = 8;
    public static final int id_W5 = 5;
    public static final int id_W6 = 13;
    public static final int id_W7 = 67;
    public static final int id_X = 17;
    public static final int id_X0 = 9;
    public static final int id_X2 = 4;
    public static final int id_X3 = 9;
    public static final int id_X4 = 0;
    public static final int id_X5 = 6;
    public static final int id_X6 = 14;
    public static final int id_X7 = 68;
    public static final int id_Y = 18;
    public static final int id_Y0 = 10;
    public static final int id_Y2 = 5;
    public static final int id_Y3 = 10;
    public static final int id_Y5 = 7;
    public static final int id_Y6 = 15;
    public static final int id_Y7 = 69;
    public static final int id_Z = 19;
    public static final int id_Z0 = 11;
    public static final int id_Z2 = 6;
    public static final int id_Z5 = 8;
    public static final int id_Z6 = 16;
    public static final int id_Z7 = 70;
    /**
     * The lower- and upper-case 0-suffixed names overlap in value: id_a0 = 20 equals id_F0, and
     * id_b0 = 21 equals id_G0. A name alone does not show which array it is meant for.
     */
    public static final int id_a0 = 20;
    /**
     * id_a1 through id_z1 rise by one from 12 to 37, and the capital id_A1 to id_C1 continue at 39
     * to 41. This leaves 38 without a 1-suffixed name, although id_v7 holds that value.
     */
    public static final int id_a1 = 12;
    public static final int id_a3 = 7;
    public static final int id_a6 = 9;
    public static final int id_a7 = 17;
    /**
     * The 8-suffixed names fall into two ranges. id_a8, id_b8 and id_c8 hold 71, 72 and 73, the
     * largest positions in the class, while id_e8 to id_g8 hold 0 to 2. A read with id_c8 needs at
     * least 74 elements; applied to ids_a, which has 29, it would throw
     * ArrayIndexOutOfBoundsException.
     */
    public static final int id_a8 = 71;
    public static final int id_b0 = 21;
    public static final int id_b1 = 13;
    public static final int id_b2 = 0;
    public static final int id_b3 = 8;
    public static final int id_b5 = 0;
    public static final int id_b6 = 10;
    public static final int id_b7 = 18;
    public static final int id_b8 = 72;
    public static final int id_c0 = 22;
    public static final int id_c1 = 14;
    public static final int id_c2 = 1;
    public static final int id_c3 = 9;
    public static final int id_c4 = 0;
    public static final int id_c5 = 1;
    public static final int id_c6 = 11;
    public static final int id_c7 = 19;
    public static final int id_c8 = 73;
    public static final int id_d0 = 23;
    public static final int id_d1 = 15;
    public static final int id_d3 = 10;
    public static final int id_d4 = 1;
    public static final int id_d5 = 2;
    public static final int id_d6 = 12;
    public static final int id_d7 = 20;
    public static final int id_e0 = 24;
    public static final int id_e1 = 16;
    public static final int id_e3 = 11;
    public static final int id_e5 = 3;
    public static final int id_e6 = 13;
    public static final int id_e7 = 21;
    public static final int id_e8 = 0;
    public static final int id_f0 = 25;
    public static final int id_f1 = 17;
    public static final int id_f2 = 0;
    public static final int id_f3 = 12;
    public static final int id_f4 = 0;
    public static final int id_f5 = 4;
    public static final int id_f6 = 14;
    public static final int id_f7 = 22;
    public static final int id_f8 = 1;
    public static final int id_g0 = 26;
    public static final int id_g1 = 18;
    public static final int id_g3 = 13;
    public static final int id_g4 = 1;
    public static final int id_g5 = 5;
    public static final int id_g6 = 15;
    public static final int id_g7 = 23;
    public static final int id_g8 = 2;
    public static final int id_h1 = 19;
    public static final int id_h3 = 14;
    public static final int id_h5 = 6;
    public static final int id_h6 = 16;
    public static final int id_h7 = 24;
    public static final int id_i1 = 20;
    public static final int id_i3 = 15;
    public static final int id_i5 = 7;
    public static final int id_i6 = 17;
    public static final int id_i7 = 25;
    public static final int id_j1 = 21;
    public static final int id_j3 = 16;
    public static final int id_j4 = 0;
    public static final int id_j5 = 8;
    public static final int id_j6 = 18;
    public static final int id_j7 = 26;
    public static final int id_k1 = 22;
    public static final int id_k2 = 0;
    public static final int id_k3 = 19;
    public static final int id_k4 = 1;
    public static final int id_k5 = 9;
    public static final int id_k6 = 19;
    public static final int id_k7 = 27;
    /**
     * id_l to id_t rise by one from 0 to 8, and id_w to id_y from 0 to 2. These are two short
     * counts running alongside the longer capital count that begins at id_G.
     */
    public static final int id_l = 0;
    public static final int id_l0 = 0;
    public static final int id_l1 = 23;
    public static final int id_l2 = 1;
    public static final int id_l3 = 20;
    public static final int id_l4 = 2;
    public static final int id_l6 = 20;
    public static final int id_l7 = 28;
    public static final int id_m = 1;
    public static final int id_m0 = 1;
    public static final int id_m1 = 24;
    public static final int id_m2 = 2;
    public static final int id_m3 = 21;
    public static final int id_m6 = 21;
    public static final int id_m7 = 29;
    public static final int id_n = 2;
    public static final int id_n0 = 2;
    public static final int id_n1 = 25;
    public static final int id_n4 = 0;
    public static final int id_n5 = 2;
    public static final int id_n6 = 22;
    public static final int id_n7 = 30;
    public static final int id_o = 3;
    public static final int id_o0 = 3;
    public static final int id_o1 = 26;
    public static final int id_o3 = 0;
    public static final int id_o4 = 1;
    public static final int id_o5 = 3;
    public static final int id_o6 = 23;
    public static final int id_o7 = 31;
    public static final int id_p = 4;
    public static final int id_p0 = 4;
    public static final int id_p1 = 27;
    public static final int id_p3 = 1;
    public static final int id_p4 = 2;
    public static final int id_p5 = 4;
    public static final int id_p6 = 24;
    public static final int id_p7 = 32;
    public static final int id_q = 5;
    public static final int id_q0 = 5;
    public static final int id_q1 = 28;
    public static final int id_q3 = 2;
    public static final int id_q5 = 5;
    public static final int id_q6 = 25;
    public static final int id_q7 = 33;
    public static final int id_r = 6;
    public static final int id_r0 = 6;
    public static final int id_r1 = 29;
    public static final int id_r3 = 3;
    public static final int id_r5 = 6;
    public static final int id_r6 = 26;
    public static final int id_r7 = 34;
    public static final int id_s = 7;
    public static final int id_s0 = 7;
    public static final int id_s1 = 30;
    public static final int id_s4 = 0;
    public static final int id_s7 = 35;
    public static final int id_t = 8;
    public static final int id_t0 = 8;
    public static final int id_t1 = 31;
    public static final int id_t3 = 1;
    public static final int id_t4 = 1;
    /**
     * id_t6 through id_z6 start again at 0 and count up to 6, while id_a6 through id_r6 cover 9 to
     * 26. Names sharing a suffix can therefore span both low and high positions.
     */
    public static final int id_t6 = 0;
    public static final int id_t7 = 36;
    public static final int id_u0 = 9;
    public static final int id_u1 = 32;
    public static final int id_u3 = 2;
    public static final int id_u4 = 2;
    public static final int id_u6 = 1;
    public static final int id_u7 = 37;
    public static final int id_v0 = 10;
    public static final int id_v1 = 33;
    public static final int id_v3 = 3;
    public static final int id_v4 = 3;
    public static final int id_v5 = 0;
    public static final int id_v6 = 2;
    public static final int id_v7 = 38;
    public static final int id_w = 0;
    public static final int id_w0 = 11;
    public static final int id_w1 = 34;
    public static final int id_w3 = 4;
    public static final int id_w4 = 4;
    public static final int id_w5 = 1;
    public static final int id_w6 = 3;
    public static final int id_w7 = 39;
    public static final int id_x = 1;
    public static final int id_x0 = 12;
    public static final int id_x1 = 35;
    public static final int id_x3 = 5;
    public static final int id_x5 = 2;
    public static final int id_x6 = 4;
    public static final int id_x7 = 40;
    public static final int id_y = 2;
    public static final int id_y0 = 13;
    public static final int id_y1 = 36;
    public static final int id_y3 = 7;
    public static final int id_y5 = 3;
    public static final int id_y6 = 5;
    public static final int id_y7 = 41;
    public static final int id_z0 = 14;
    public static final int id_z1 = 37;
    public static final int id_z3 = 8;
    public static final int id_z5 = 4;
    public static final int id_z6 = 6;
    public static final int id_z7 = 42;
    /**
     * The array fields are blank finals: each must be assigned exactly once in the static block
     * below, so adding or removing a declaration without the matching assignment fails to compile.
     * Unlike the int constants, reading one of these fields triggers class initialization, and the
     * whole static block runs first. final fixes only the reference, not the elements.
     */
    public static final int[] ids_a;
    public static final int[] ids_b;
    public static final int[] ids_c;
    public static final int[] ids_d;
    public static final int[] ids_e;
    public static final int[] ids_f;
    public static final int[] ids_g;
    public static final int[] ids_h;
    public static final int[] ids_i;
    public static final int[] ids_j;
    public static final int[] ids_k;
    public static final int[] ids_u;
    public static final int[] ids_v;
    /**
     * Like ids_d, this array is created with length zero in the static block.
     */
    public static final int[] ids_z;
    public static final int[] ids_A;
    public static final int[] ids_B;
    public static final int[] ids_C;
    public static final int[] ids_D;
    public static final int[] ids_E;
    public static final int[] ids_F;
    /**
     * Array names reuse suffix patterns from the index constants (ids_h0 here, id_h1 above), but
     * nothing in the class links an array to a constant with a similar name. The pairing has to be
     * taken from the code that reads them.
     */
    public static final int[] ids_h0;
    public static final int[] ids_i0;
    public static final int[] ids_j0;
    public static final int[] ids_k0;
    public static final int[] ids_I0;
    public static final int[] ids_J0;
    public static final int[] ids_K0;
    public static final int[] ids_L0;
    public static final int[] ids_N0;
    public static final int[] ids_O0;
    public static final int[] ids_D1;
    public static final int[] ids_E1;
    public static final int[] ids_F1;
    public static final int[] ids_I1;
    public static final int[] ids_M1;
    public static final int[] ids_N1;
    public static final int[] ids_O1;
    public static final int[] ids_P1;
    public static final int[] ids_Q1;
    public static final int[] ids_R1;
    public static final int[] ids_S1;
    public static final int[] ids_T1;
    public static final int[] ids_U1;
    public static final int[] ids_V1;
    public static final int[] ids_W1;
    public static final int[] ids_X1;
    public static final int[] ids_Y1;
    public static final int[] ids_Z1;
    public static final int[] ids_a2;
    public static final int[] ids_d2;
    public static final int[] ids_e2;
    public static final int[] ids_g2;
    public static final int[] ids_h2;
    public static final int[] ids_i2;
    public static final int[] ids_j2;
    public static final int[] ids_n2;
    public static final int[] ids_o2;
    public static final int[] ids_p2;
    public static final int[] ids_q2;
    public static final int[] ids_r2;
    public static final int[] ids_s2;
    public static final int[] ids_t2;
    public static final int[] ids_u2;
    public static final int[] ids_v2;
    public static final int[] ids_w2;
    public static final int[] ids_x2;
    public static final int[] ids_y2;
    public static final int[] ids_z2;
    public static final int[] ids_A2;
    public static final int[] ids_B2;
    public static final int[] ids_C2;
    public static final int[] ids_D2;
    public static final int[] ids_J2;
    public static final int[] ids_K2;
    public static final int[] ids_S2;
    public static final int[] ids_n3;
    public static final int[] ids_s3;
    public static final int[] ids_C3;
    public static final int[] ids_N3;
    public static final int[] ids_O3;
    public static final int[] ids_Z3;
    public static final int[] ids_a4;
    public static final int[] ids_b4;
    public static final int[] ids_e4;
    public static final int[] ids_h4;
    public static final int[] ids_i4;
    public static final int[] ids_m4;
    public static final int[] ids_q4;
    public static final int[] ids_r4;
    public static final int[] ids_x4;
    public static final int[] ids_y4;
    public static final int[] ids_z4;
    public static final int[] ids_A4;
    public static final int[] ids_B4;
    public static final int[] ids_C4;
    public static final int[] ids_D4;
    public static final int[] ids_E4;
    public static final int[] ids_F4;
    public static final int[] ids_G4;
    public static final int[] ids_H4;
    public static final int[] ids_I4;
    public static final int[] ids_J4;
    public static final int[] ids_K4;
    public static final int[] ids_L4;
    public static final int[] ids_M4;
    public static final int[] ids_N4;
    public static final int[] ids_O4;
    public static final int[] ids_P4;
    public static final int[] ids_R4;
    public static final int[] ids_S4;
    public static final int[] ids_T4;
    public static final int[] ids_V4;
    public static final int[] ids_W4;
    public static final int[] ids_Y4;
    public static final int[] ids_Z4;
    public static final int[] ids_a5;
    public static final int[] ids_l5;
    public static final int[] ids_m5;
    public static final int[] ids_s5;
    public static final int[] ids_t5;
    public static final int[] ids_u5;
    public static final int[] ids_F5;
    public static final int[] ids_G5;
    public static final int[] ids_H5;
    public static final int[] ids_I5;
    public static final int[] ids_J5;
    public static final int[] ids_K5;
    public static final int[] ids_L5;
    public static final int[] ids_M5;
    public static final int[] ids_Q5;
    public static final int[] ids_s6;
    public static final int[] ids_G6;
    public static final int[] ids_I6;
    public static final int[] ids_d8;
    public static final int[] ids_h8;
    public static final int[] ids_i8;
    public static final int[] ids_j8;
    public static final int[] ids_k8;
    public static final int[] ids_l8;
    public static final int[] ids_m8;
    public static final int[] ids_n8;
    public static final int[] ids_o8;
    public static final int[] ids_p8;

    static {
        // Holds 29 values, so the valid positions are 0 to 28. The same value can sit at different
        // positions in different arrays: 2130969053 is at position 12 here but at position 3 in
        // ids_k. An index is meaningful only together with the array it was chosen for.
        ids_a = new int[]{2130968665, 2130968672, 2130968673, 2130968922, 2130968923, 2130968924, 2130968925, 2130968926, 2130968927, 2130968970, 2130969011, 2130969012, 2130969053, 2130969198, 2130969206, 2130969212, 2130969213, 2130969220, 2130969236, 2130969262, 2130969402, 2130969583, 2130969690, 2130969710, 2130969711, 2130969871, 2130969875, 2130970017, 2130970032};
        // A single-element array accepts only position 0; any constant above 0 used with it throws
        // ArrayIndexOutOfBoundsException.
        ids_b = new int[]{16842931};
        ids_c = new int[]{16843071};
        // Zero length: every index, including 0, is out of bounds, and a loop over it runs no
        // iterations. ids_z below is also empty but is a distinct object, so the two compare
        // unequal with ==.
        ids_d = new int[0];
        // Shares its first two values with ids_a (2130968665 and 2130968672 at positions 0 and 1),
        // but the contents differ from position 2 onward. Positions that are valid for one array
        // do not carry over to the other past that point.
        ids_e = new int[]{2130968665, 2130968672, 2130968826, 2130969198, 2130969875, 2130970032};
        ids_f = new int[]{2130969092, 2130969243};
        ids_g = new int[]{16842994, 2130968743, 2130968746, 2130969391, 2130969392, 2130969577, 2130969791, 2130969800};
        // Holds the same six values as ids_H5 but is a separate array. == between them is false
        // while java.util.Arrays.equals is true, and writing an element of one leaves the other
        // unchanged.
        ids_h = new int[]{16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
        ids_i = new int[]{16842960, 16843161};
        ids_j = new int[]{16843161, 16843849, 16843850, 16843851};
        ids_k = new int[]{16842964, 16843919, 16844096, 2130969053, 2130969093, 2130969373, 2130969374, 2130969375, 2130969860};
        ids_u = new int[]{2130969849, 2130969850, 2130969854, 2130969855};
        ids_v = new int[]{2130969369, 2130969370, 2130969371};
        ids_z = new int[0];
        ids_A = new int[]{16843033, 2130969834, 2130970014, 2130970015};
        ids_B = new int[]{16843074, 2130970008, 2130970009, 2130970010};
        ids_C = new int[]{16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};
        // Holds 22 values, giving positions 0 to 21. Any index constant above 21, such as id_k3 =
        // 19 plus three, would fall outside it.
        ids_D = new int[]{16842804, 2130968650, 2130968651, 2130968652, 2130968653, 2130968654, 2130969030, 2130969031, 2130969032, 2130969034, 2130969036, 2130969037, 2130969038, 2130969039, 2130969060, 2130969131, 2130969169, 2130969179, 2130969294, 2130969383, 2130969931, 2130969980};
        // An array this long can be read with the largest index constants, such as id_c8 = 73.
        // That constant would overflow any array of 73 or fewer entries.
        ids_E = new int[]{16842839, 16842926, 2130968577, 2130968578, 2130968579, 2130968580, 2130968581, 2130968582, 2130968583, 2130968584, 2130968585, 2130968586, 2130968587, 2130968588, 2130968589, 2130968591, 2130968592, 2130968593, 2130968594, 2130968595, 2130968596, 2130968597, 2130968598, 2130968599, 2130968600, 2130968601, 2130968602, 2130968603, 2130968604, 2130968605, 2130968606, 2130968607, 2130968608, 2130968609, 2130968615, 2130968620, 2130968621, 2130968622, 2130968623, 2130968648, 2130968711, 2130968735, 2130968736, 2130968737, 2130968738, 2130968739, 2130968748, 2130968749, 2130968778, 2130968789, 2130968839, 2130968840, 2130968841, 2130968843, 2130968844, 2130968845, 2130968846, 2130968873, 2130968876, 2130968899, 2130968937, 2130969002, 2130969007, 2130969008, 2130969018, 2130969023, 2130969044, 2130969045, 2130969049, 2130969050, 2130969052, 2130969212, 2130969234, 2130969387, 2130969388, 2130969389, 2130969390, 2130969393, 2130969394, 2130969395, 2130969396, 2130969397, 2130969398, 2130969399, 2130969400, 2130969401, 2130969659, 2130969660, 2130969661, 2130969689, 2130969691, 2130969715, 2130969717, 2130969718, 2130969719, 2130969744, 2130969749, 2130969751, 2130969752, 2130969820, 2130969821, 2130969888, 2130969954, 2130969956, 2130969957, 2130969958, 2130969960, 2130969961, 2130969962, 2130969963, 2130969969, 2130969970, 2130970035, 2130970036, 2130970038, 2130970039, 2130970091, 2130970103, 2130970104, 2130970105, 2130970106, 2130970107, 2130970108, 2130970109, 2130970110, 2130970111, 2130970112};
        ids_F = new int[]{2130968647, 2130968666, 2130968677, 2130968678, 2130968679, 2130968680, 2130968681, 2130968683, 2130968684, 2130968685, 2130968686, 2130968687, 2130968688, 2130968689, 2130968690, 2130968691, 2130968692, 2130968693, 2130969217, 2130969218, 2130969293, 2130969466, 2130969471, 2130969627, 2130969632, 2130970089, 2130970090};
        ids_h0 = new int[]{16843065, 2130969203, 2130969237, 2130969242, 2130969483, 2130969772, 2130969777, 2130970052, 2130970055, 2130970062};
        ids_i0 = new int[]{2130968617, 2130968675, 2130969053, 2130969111, 2130969112, 2130969113, 2130969114, 2130969115, 2130969116, 2130969117, 2130969207, 2130969478, 2130969582, 2130969651, 2130969653, 2130969654, 2130969727};
        ids_j0 = new int[]{16843072, 2130968913, 2130969256, 2130969755, 2130969763};
        ids_k0 = new int[]{16843039, 16843040, 16843840, 2130968675, 2130968700, 2130968701, 2130968702, 2130968703, 2130968704, 2130968706, 2130968707, 2130968708, 2130968709, 2130969190, 2130969410, 2130969411, 2130969414, 2130969651, 2130969653, 2130969654, 2130969658, 2130969755, 2130969763, 2130969771};
        ids_I0 = new int[]{2130968629};
        ids_J0 = new int[]{2130969714, 2130969769};
        ids_K0 = new int[]{16843071, 16843072, 2130968753, 2130968754, 2130968755, 2130968757, 2130968758, 2130968759, 2130968928, 2130968929, 2130968931, 2130968932, 2130968934};
        ids_L0 = new int[]{2130968761};
        ids_N0 = new int[]{16843016, 2130968775, 2130968776, 2130968777};
        ids_O0 = new int[]{16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968781, 2130968782, 2130968786, 2130968787, 2130968790, 2130968791, 2130968792, 2130968794, 2130968795, 2130968796, 2130968797, 2130968798, 2130968799, 2130968800, 2130968805, 2130968806, 2130968807, 2130968809, 2130968819, 2130968820, 2130968821, 2130968822, 2130968823, 2130968824, 2130968825, 2130969077, 2130969204, 2130969222, 2130969227, 2130969730, 2130969755, 2130969763, 2130969785, 2130969971, 2130969986};
        ids_D1 = new int[]{2130968780, 2130968801, 2130968802, 2130968803, 2130969753, 2130969801, 2130969803};
        ids_E1 = new int[]{2130969238, 2130969240, 2130969241};
        ids_F1 = new int[]{2130968815, 2130968818};
        ids_I1 = new int[]{2130968816, 2130969444, 2130969754};
        ids_M1 = new int[]{2130968830, 2130968831, 2130968832, 2130968935, 2130969095, 2130969096, 2130969097, 2130969098, 2130969099, 2130969100, 2130969101, 2130969102, 2130969110, 2130969181, 2130969470, 2130969738, 2130969740, 2130969861, 2130970017, 2130970019, 2130970020, 2130970027, 2130970031, 2130970034};
        ids_N1 = new int[]{2130969305, 2130969306};
        ids_O1 = new int[]{16843173, 16843551, 16844359, 2130968630, 2130969287};
        ids_P1 = new int[]{16843015, 2130968740, 2130968750, 2130968751};
        // Long arrays such as this one share many values with ids_R1, ids_T1 and ids_y2. Because
        // each array omits or adds a few values, the shared ones land at different positions in
        // each.
        ids_Q1 = new int[]{16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968636, 2130968695, 2130968696, 2130968697, 2130968763, 2130968917, 2130968918, 2130969029, 2130969149, 2130969150, 2130969151, 2130969152, 2130969153, 2130969154, 2130969155, 2130969156, 2130969157, 2130969158, 2130969159, 2130969160, 2130969161, 2130969163, 2130969164, 2130969165, 2130969166, 2130969167, 2130969307, 2130969308, 2130969309, 2130969310, 2130969311, 2130969312, 2130969313, 2130969314, 2130969315, 2130969316, 2130969317, 2130969318, 2130969319, 2130969320, 2130969321, 2130969322, 2130969323, 2130969324, 2130969325, 2130969326, 2130969327, 2130969328, 2130969329, 2130969330, 2130969331, 2130969332, 2130969333, 2130969334, 2130969335, 2130969336, 2130969337, 2130969338, 2130969339, 2130969340, 2130969341, 2130969342, 2130969343, 2130969344, 2130969345, 2130969346, 2130969347, 2130969348, 2130969350, 2130969351, 2130969355, 2130969356, 2130969357, 2130969358, 2130969359, 2130969360, 2130969525, 2130969526, 2130969667, 2130969675, 2130970066, 2130970068, 2130970093};
        ids_R1 = new int[]{16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972, 16843039, 16843040, 16843071, 16843072, 16843699, 16843700, 16843840, 2130968695, 2130968696, 2130968697, 2130968763, 2130968914, 2130968917, 2130968918, 2130969149, 2130969150, 2130969151, 2130969152, 2130969153, 2130969154, 2130969155, 2130969156, 2130969157, 2130969158, 2130969159, 2130969160, 2130969161, 2130969163, 2130969164, 2130969165, 2130969166, 2130969167, 2130969298, 2130969307, 2130969308, 2130969309, 2130969310, 2130969311, 2130969312, 2130969313, 2130969314, 2130969315, 2130969316, 2130969317, 2130969318, 2130969319, 2130969320, 2130969321, 2130969322, 2130969323, 2130969324, 2130969325, 2130969326, 2130969327, 2130969328, 2130969329, 2130969330, 2130969331, 2130969332, 2130969333, 2130969334, 2130969335, 2130969336, 2130969337, 2130969338, 2130969339, 2130969340, 2130969341, 2130969342, 2130969343, 2130969344, 2130969345, 2130969346, 2130969347, 2130969348, 2130969350, 2130969351, 2130969355, 2130969356, 2130969357, 2130969358, 2130969359, 2130969360, 2130969367};
        ids_S1 = new int[]{2130968920, 2130969680};
        // Contains 16843189, 16843190 and 2130969000, which ids_Q1 does not, and lacks the final
        // 2130970093 of ids_Q1. As a result, shared values sit at different positions in the two
        // arrays: 16843551 is at position 13 in ids_Q1 but at 15 here.
        ids_T1 = new int[]{16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968636, 2130968695, 2130968696, 2130968697, 2130968763, 2130968917, 2130968918, 2130969000, 2130969029, 2130969149, 2130969150, 2130969151, 2130969152, 2130969153, 2130969154, 2130969155, 2130969156, 2130969157, 2130969158, 2130969159, 2130969160, 2130969161, 2130969163, 2130969164, 2130969165, 2130969166, 2130969167, 2130969307, 2130969308, 2130969309, 2130969310, 2130969311, 2130969312, 2130969313, 2130969314, 2130969315, 2130969316, 2130969317, 2130969318, 2130969319, 2130969320, 2130969321, 2130969322, 2130969323, 2130969324, 2130969325, 2130969326, 2130969327, 2130969328, 2130969329, 2130969330, 2130969331, 2130969332, 2130969333, 2130969334, 2130969335, 2130969336, 2130969337, 2130969338, 2130969339, 2130969340, 2130969341, 2130969342, 2130969343, 2130969344, 2130969345, 2130969346, 2130969347, 2130969348, 2130969350, 2130969351, 2130969355, 2130969356, 2130969357, 2130969358, 2130969359, 2130969360, 2130969525, 2130969526, 2130969667, 2130969675, 2130970066, 2130970068};
        ids_U1 = new int[]{2130969286, 2130969859};
        ids_V1 = new int[]{16842931, 2130969302, 2130969303, 2130969304, 2130969349, 2130969361, 2130969362};
        ids_W1 = new int[]{2130968646, 2130968964, 2130968965, 2130968966, 2130968967, 2130968968, 2130968969, 2130968971, 2130968972};
        ids_X1 = new int[]{2130968644, 2130968645, 2130968694, 2130968838, 2130969035, 2130969189, 2130969819, 2130969989};
        ids_Y1 = new int[]{2130969053};
        ids_Z1 = new int[]{2130968829, 2130969053, 2130969103, 2130969104, 2130969204, 2130969785, 2130969793};
        ids_a2 = new int[]{2130968698, 2130968699};
        ids_d2 = new int[]{16842766, 2130968675, 2130968676, 2130968710, 2130969053, 2130969077, 2130969118, 2130969119, 2130969204, 2130969219, 2130969468, 2130969708, 2130969730, 2130969755, 2130969763, 2130969785, 2130970080};
        // Its single value equals position 0 of ids_a2, so reading either array at 0 gives the
        // same number. Position 1 exists only in ids_a2.
        ids_e2 = new int[]{2130968698};
        ids_g2 = new int[]{2130969273, 2130969384};
        ids_h2 = new int[]{2130969170, 2130969171, 2130969172, 2130969173, 2130969174, 2130969175, 2130969176, 2130969177};
        ids_i2 = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130969168, 2130969178, 2130969179, 2130969180, 2130970073};
        ids_j2 = new int[]{16843017, 16843264, 2130969183};
        ids_n2 = new int[]{16842755, 16842960, 16842961};
        // Matches ids_n2 with the middle value 16842960 removed, so 16842961 sits at position 1
        // here but at position 2 in ids_n2.
        ids_o2 = new int[]{16842755, 16842961};
        ids_p2 = new int[]{16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
        ids_q2 = new int[]{16843173, 16844052};
        ids_r2 = new int[]{2130968632, 2130968734, 2130968936, 2130968958, 2130969646, 2130969731, 2130969732, 2130969734, 2130970095};
        ids_s2 = new int[]{2130969410, 2130969411, 2130969414, 2130969651, 2130969653, 2130969654, 2130969656, 2130969658};
        ids_t2 = new int[]{16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130968963, 2130969185, 2130969525, 2130969527, 2130970066, 2130970068};
        ids_u2 = new int[]{16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130968963, 2130969185, 2130969525, 2130969527, 2130970066, 2130970068, 2130970097, 2130970098, 2130970099, 2130970100};
        ids_v2 = new int[]{2130968963, 2130969029, 2130969185, 2130969284, 2130969527, 2130969667, 2130969669, 2130969670, 2130969671, 2130969672, 2130969804, 2130970066};
        // The first 16 values match ids_u2, but the last four are shifted by one and start at
        // 2130970096 rather than 2130970097. That puts 2130970097 at position 17 here and at
        // position 16 in ids_u2.
        ids_w2 = new int[]{16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130968963, 2130969185, 2130969525, 2130969527, 2130970066, 2130970068, 2130970096, 2130970097, 2130970098, 2130970099};
        ids_x2 = new int[]{2130969185, 2130969527, 2130969528, 2130969529, 2130969634, 2130969636, 2130969637, 2130970070, 2130970071, 2130970072};
        // Unlike ids_Q1, the run here goes from 2130969337 straight to 2130969339. Every later
        // position is therefore one lower than it would be with 2130969338 present.
        ids_y2 = new int[]{16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843701, 16843702, 2130968695, 2130968696, 2130968697, 2130968763, 2130968917, 2130968918, 2130969307, 2130969308, 2130969309, 2130969310, 2130969311, 2130969312, 2130969313, 2130969314, 2130969315, 2130969316, 2130969317, 2130969318, 2130969319, 2130969320, 2130969321, 2130969322, 2130969323, 2130969324, 2130969325, 2130969326, 2130969327, 2130969328, 2130969329, 2130969330, 2130969331, 2130969332, 2130969333, 2130969334, 2130969335, 2130969336, 2130969337, 2130969339, 2130969340, 2130969341, 2130969342, 2130969343, 2130969344, 2130969345, 2130969346, 2130969347, 2130969348, 2130969350, 2130969351, 2130969355, 2130969356, 2130969357, 2130969358, 2130969359, 2130969360, 2130969467, 2130969474, 2130969482, 2130969486};
        ids_z2 = new int[]{16842927, 16842948, 16843046, 16843047, 16843048, 2130969012, 2130969021, 2130969476, 2130969781};
        ids_A2 = new int[]{16842931, 16842996, 16842997, 16843137};
        ids_B2 = new int[]{2130969235, 2130969239, 2130970061};
        ids_C2 = new int[]{16843436, 16843437};
        ids_D2 = new int[]{2130968667, 2130968668, 2130968669, 2130968670, 2130968675};
        ids_J2 = new int[]{2130969416, 2130969417, 2130969418, 2130969419, 2130969420, 2130969421};
        ids_K2 = new int[]{16843296, 16843916, 2130969043, 2130969796, 2130969797, 2130969798, 2130969799};
        ids_S2 = new int[]{16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968675, 2130968676, 2130968945, 2130969053, 2130969220, 2130969223, 2130969224, 2130969225, 2130969228, 2130969229, 2130969730, 2130969755, 2130969763, 2130969863, 2130969864, 2130970033};
        ids_n3 = new int[]{16842766, 2130968779, 2130969753, 2130969803};
        ids_s3 = new int[]{16843277, 2130968675, 2130968982, 2130968983, 2130968985, 2130968986, 2130969589, 2130969716, 2130970117, 2130970118, 2130970119};
        ids_C3 = new int[]{16843191, 16843192, 16843193, 16843194, 2130969254, 2130969266, 2130969267, 2130969274, 2130969275, 2130969280};
        ids_N3 = new int[]{16843237, 2130968756, 2130968781, 2130968783, 2130968784, 2130968785, 2130968786, 2130969730, 2130969755, 2130969763, 2130969851, 2130969863, 2130969864};
        ids_O3 = new int[]{16843015, 2130968740, 2130968742, 2130968744, 2130968745, 2130968750, 2130968762, 2130968788, 2130969081, 2130969088, 2130970082};
        ids_Z3 = new int[]{2130969852, 2130969853};
        ids_a4 = new int[]{2130969013, 2130969019, 2130969020, 2130969022, 2130969295};
        ids_b4 = new int[]{2130968750, 2130970082};
        ids_e4 = new int[]{2130969755, 2130969763};
        ids_h4 = new int[]{2130969993, 2130969994, 2130969995, 2130969996, 2130970056, 2130970057, 2130970058};
        ids_i4 = new int[]{16843958, 16844159, 2130969383};
        ids_m4 = new int[]{16842804, 16844159, 2130969383};
        ids_q4 = new int[]{2130968675, 2130968817, 2130969285};
        ids_r4 = new int[]{2130969403, 2130969405, 2130969582, 2130969872, 2130970018};
        ids_x4 = new int[]{16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
        ids_y4 = new int[]{16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234, 16843235, 16843236, 16843237, 16843375, 2130968590, 2130968610, 2130968612, 2130968631, 2130968921, 2130969228, 2130969229, 2130969629, 2130969773, 2130970041};
        ids_z4 = new int[]{16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969707, 2130969865};
        ids_A4 = new int[]{2130969487, 2130969488, 2130969489, 2130969490, 2130969491, 2130969492};
        ids_B4 = new int[]{2130968636, 2130969029, 2130969524, 2130969526, 2130969667, 2130970066};
        ids_C4 = new int[]{2130969635, 2130969639};
        ids_D4 = new int[]{2130968641, 2130968960, 2130969298, 2130969493, 2130969525, 2130969786};
        ids_E4 = new int[]{2130968988, 2130969299};
        ids_F4 = new int[]{2130969925, 2130969926, 2130969927};
        ids_G4 = new int[]{16843093, 16843097, 16843173, 2130969409, 2130969755};
        ids_H4 = new int[]{2130968613, 2130968675, 2130969053, 2130969252, 2130969253, 2130969258, 2130969259, 2130969263, 2130969264, 2130969265, 2130969277, 2130969278, 2130969279, 2130969280, 2130969292, 2130969477};
        ids_I4 = new int[]{2130969197, 2130969261, 2130969479, 2130969651, 2130969656, 2130969658, 2130969755, 2130969763};
        ids_J4 = new int[]{16842931, 16842964, 16842973, 16843039, 2130968716, 2130969019, 2130969020, 2130969041, 2130969053, 2130969197, 2130969253, 2130969255, 2130969257, 2130969258, 2130969259, 2130969260, 2130969265, 2130969266, 2130969267, 2130969268, 2130969269, 2130969270, 2130969271, 2130969272, 2130969276, 2130969278, 2130969280, 2130969281, 2130969477, 2130969755, 2130969763, 2130969866, 2130969867, 2130969868, 2130969869, 2130970045};
        ids_K4 = new int[]{2130968814, 2130969923};
        ids_L4 = new int[]{2130969024, 2130969027, 2130969028, 2130969376, 2130969463, 2130969472, 2130969530, 2130969587, 2130969641, 2130970048, 2130970049, 2130970050};
        ids_M4 = new int[]{16843126, 16843465, 2130969645};
        ids_N4 = new int[]{2130969848};
        ids_O4 = new int[]{16842972, 16843551, 2130969338, 2130969525, 2130970093};
        ids_P4 = new int[]{2130969444};
        ids_R4 = new int[]{2130969484, 2130970086};
        ids_S4 = new int[]{2130969650, 2130969657};
        ids_T4 = new int[]{16842948, 16842987, 16842993, 2130969123, 2130969124, 2130969125, 2130969126, 2130969127, 2130969300, 2130969729, 2130969818, 2130969835};
        ids_V4 = new int[]{2130969245};
        ids_W4 = new int[]{2130968705};
        ids_Y4 = new int[]{16842804, 16843087, 16843088, 2130968675, 2130968989, 2130968991, 2130969053, 2130969182, 2130969205, 2130969582, 2130969863, 2130969864, 2130970016};
        ids_Z4 = new int[]{16842804, 16842970, 16843039, 16843087, 16843088, 16843296, 16843364, 2130968634, 2130968635, 2130968649, 2130968664, 2130968675, 2130968819, 2130968912, 2130968990, 2130969191, 2130969197, 2130969205, 2130969231, 2130969297, 2130969712, 2130969713, 2130969741, 2130969742, 2130969743, 2130969870, 2130969879, 2130970081, 2130970094};
        ids_a5 = new int[]{2130968940, 2130968941, 2130968942, 2130968943, 2130968944, 2130968946, 2130968947, 2130968948, 2130968949, 2130968950};
        // Contains 2130968930 and 2130968933, which ids_K0 does not, so the values the two arrays
        // share fall at different positions in each.
        ids_l5 = new int[]{2130968928, 2130968929, 2130968930, 2130968931, 2130968932, 2130968933, 2130968934, 2130969755, 2130969763, 2130969863, 2130969864};
        ids_m5 = new int[]{16843039, 16843040, 16843840, 2130968675, 2130968700, 2130968939, 2130969755, 2130969763};
        ids_s5 = new int[]{16842766, 16842788, 16843078, 16843486, 16843487, 2130969195, 2130969196, 2130969288, 2130969291, 2130969485, 2130969990, 2130969991, 2130969992, 2130969997, 2130969998, 2130969999, 2130970003, 2130970004, 2130970005, 2130970006, 2130970007, 2130970011, 2130970012, 2130970013, 2130970052, 2130970053, 2130970054, 2130970059, 2130970060, 2130970061};
        ids_t5 = new int[]{2130969814, 2130969815, 2130969816};
        ids_u5 = new int[]{16843039, 2130968611, 2130968638, 2130968671, 2130968675, 2130968676, 2130969053, 2130969464, 2130969755, 2130969763};
        ids_F5 = new int[]{16842930, 16843126, 16843131, 16843362, 2130969690};
        ids_G5 = new int[]{16842960, 2130968919};
        // Same contents, in the same order, as ids_h. An index constant that fits one of these
        // arrays reads the identical value from the other.
        ids_H5 = new int[]{16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
        // Its only value, 16843161, is at position 1 in ids_i and position 0 in ids_j. This is a
        // small case of a value moving position from array to array.
        ids_I5 = new int[]{16843161};
        ids_J5 = new int[]{2130968992};
        ids_K5 = new int[]{16843044, 16843045, 16843074, 2130969789, 2130969833, 2130969883, 2130969884, 2130969889, 2130970000, 2130970001, 2130970002, 2130970051, 2130970063, 2130970064};
        // Its only value, 2130970082, is also the last entry of ids_b4 (position 1) and of ids_O3
        // (position 10).
        ids_L5 = new int[]{2130970082};
        ids_M5 = new int[]{16842754, 16842994, 16843087};
        ids_Q5 = new int[]{2130969892, 2130969893, 2130969894, 2130969895, 2130969896, 2130969897, 2130969898, 2130969899, 2130969900, 2130969901, 2130969902, 2130969903, 2130969904, 2130969905, 2130969906, 2130969907, 2130969909, 2130969910, 2130969911, 2130969912, 2130969913, 2130969914, 2130969916, 2130969917, 2130969919, 2130969920, 2130969921};
        ids_s6 = new int[]{16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107, 16843108, 16843692, 16844165, 2130969169, 2130969179, 2130969931, 2130969980};
        ids_G6 = new int[]{2130969975};
        ids_I6 = new int[]{16842766, 16842906, 16843039, 16843071, 16843088, 16843095, 16843098, 2130968723, 2130968724, 2130968725, 2130968726, 2130968727, 2130968728, 2130968729, 2130968730, 2130968731, 2130968732, 2130968733, 2130968952, 2130968953, 2130968954, 2130968955, 2130968956, 2130968957, 2130968961, 2130968962, 2130969067, 2130969068, 2130969069, 2130969070, 2130969071, 2130969072, 2130969073, 2130969074, 2130969082, 2130969083, 2130969084, 2130969085, 2130969086, 2130969087, 2130969089, 2130969090, 2130969094, 2130969199, 2130969200, 2130969201, 2130969202, 2130969208, 2130969209, 2130969210, 2130969211, 2130969662, 2130969663, 2130969664, 2130969665, 2130969666, 2130969677, 2130969678, 2130969679, 2130969704, 2130969705, 2130969706, 2130969755, 2130969763, 2130969841, 2130969842, 2130969843, 2130969844, 2130969845, 2130969846, 2130969847, 2130969876, 2130969877, 2130969878};
        ids_d8 = new int[]{16842804, 2130969075, 2130969076};
        ids_h8 = new int[]{16842927, 16843072, 2130968741, 2130968827, 2130968828, 2130968922, 2130968923, 2130968924, 2130968925, 2130968926, 2130968927, 2130969402, 2130969404, 2130969465, 2130969477, 2130969580, 2130969581, 2130969690, 2130969871, 2130969873, 2130969874, 2130970017, 2130970021, 2130970022, 2130970023, 2130970024, 2130970025, 2130970026, 2130970029, 2130970030};
        ids_i8 = new int[]{16842804, 16842904, 16842965, 16842998, 16843071, 16843072, 16843087, 2130968675, 2130969784};
        ids_j8 = new int[]{16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840};
        ids_k8 = new int[]{16842960, 2130968655, 2130968915, 2130968916, 2130969047, 2130969299, 2130969522, 2130969667, 2130969836, 2130970065, 2130970067};
        ids_l8 = new int[]{2130968919, 2130969721, 2130969722, 2130969723, 2130969724};
        ids_m8 = new int[]{16842752, 16842970, 2130969652, 2130969655, 2130969988};
        ids_n8 = new int[]{16842964, 2130968675, 2130968676};
        ids_o8 = new int[]{16842948};
        // This is the last assignment in the block. Once it completes, class initialization is
        // finished, and every thread that later reads any array field sees it non-null and fully
        // filled, as the JVM's class initialization rules guarantee.
        ids_p8 = new int[]{16842960, 16842994, 16842995};
    }
}
