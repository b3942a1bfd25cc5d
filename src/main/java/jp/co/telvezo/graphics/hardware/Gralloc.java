/*
 * Gralloc usage bit flags that can be combined with OR. Software-read values fall within the low
 * four bits, software-write values within the next four, and hardware flags within HW_MASK. Each
 * mask isolates its group, so usage & SW_READ_MASK yields one of the SW_READ values.
 */
package jp.co.telvezo.graphics.hardware;

public class Gralloc {
    public static final class Usage {
        public static final int SW_READ_NEVER = 0x00000000;
        public static final int SW_READ_RARELY = 0x00000002;
        public static final int SW_READ_OFTEN = 0x00000003;
        public static final int SW_READ_MASK = 0x0000000F;

        public static final int SW_WRITE_NEVER = 0x00000000;
        public static final int SW_WRITE_RARELY = 0x00000020;
        public static final int SW_WRITE_OFTEN = 0x00000030;
        public static final int SW_WRITE_MASK = 0x000000F0;

        public static final int HW_TEXTURE = 0x00000100;
        public static final int HW_RENDER = 0x00000200;
        public static final int HW_2D = 0x00000400;
        public static final int HW_FB = 0x00001000;
        public static final int HW_MASK = 0x00001F00;
    }
}
