/*
 * Maps UI speed codes 1 to 4 to the factors 2, 3, 0.5 and 0.33; any other code, 0 included, gives
 * the normal speed of 1.
 */
package com.quasato.lorrenia.capturefacade.util

/**
 * 速度映射策略。
 */
object SpeedMapper {
    /**
     * 将 UI 选中的倍速枚举值转换为 Capture 使用的实际倍速数值。
     */
    @JvmStatic
    fun toSpeedFactor(speed: Int): Float {
        return when (speed) {
            1 -> 2f
            2 -> 3f
            3 -> 0.5f
            4 -> 0.33f
            else -> 1f
        }
    }
}
