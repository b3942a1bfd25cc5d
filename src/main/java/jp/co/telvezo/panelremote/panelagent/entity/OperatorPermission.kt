/*
 * Maps an integer permission level to one of a fixed set of cumulative levels, where 7 is 3 plus
 * flag 4 and 15 adds flag 8, and checks whether a level allows annotation.
 */
package jp.co.telvezo.panelremote.panelagent.entity

enum class OperatorPermission(val value: Int) {
    SCREEN_SHARING(0),
    SCREEN_SHARING_ANNOTATION(3),
    SCREEN_SHARING_ANNOTATION_OPERATING(7),
    SCREEN_SHARING_ANNOTATION_OPERATABLE(15),
    // NOTE:
    // 三の位(1)：[スクリーン共有]
    // 一の位(2)：[アノテーション]
    // 二の位(4)：[操作中の表示]
    // 四の位(8)：[遠隔操作権の委譲]

    UNKNOWN(-1);

    // -------------------------------------------------------
    // Public Methods
    // -------------------------------------------------------
    fun hasAnnotaionPermission(): Boolean {
        // Compares numerically, so 3, 7 and 15 pass, while SCREEN_SHARING's 0 and UNKNOWN's -1
        // fail.
        return value >= SCREEN_SHARING_ANNOTATION.value
    }

    companion object {
        fun fromInt(value: Int): OperatorPermission {
            // Only exact matches count, so 1, 5 or any other value becomes UNKNOWN rather than a
            // combination of flags.
            return when (value) {
                SCREEN_SHARING.value -> SCREEN_SHARING
                SCREEN_SHARING_ANNOTATION.value -> SCREEN_SHARING_ANNOTATION
                SCREEN_SHARING_ANNOTATION_OPERATING.value -> SCREEN_SHARING_ANNOTATION_OPERATING
                SCREEN_SHARING_ANNOTATION_OPERATABLE.value -> SCREEN_SHARING_ANNOTATION_OPERATABLE
                else -> UNKNOWN
            }
        }
    }
}
