/*
 * Turns firmware update progress reports into one overall percentage for an RxJava flatMap. Each
 * step gets an equal slice of 100. That slice is filled from the step's install percent, or from a
 * small growing padding while the percent is -1 (unknown). The Function from calcProgress keeps
 * the last known step in its own field, but the padding lives on the object and is shared by every
 * Function it returns.
 */
package com.valberex.bluetooth.library.internal.interactor

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function
import timber.log.Timber

object ProgressCalcHelper {

    private const val INCREMENT = 1.0
    /**
     * Maps a known percent of 0..100 to 10..100, which keeps it above the 1..10 padding used for
     * unknown progress.
     */
    private const val installProgressRatio = 0.9

    private const val HUNDRED_PERCENT = 100.0
    private const val PADDING_SIZE = 10.0
    private var currentPadding = 0.0

    class UpdateProgressInfo(
        val totalSteps: Int,
        val currentStep: Int,
        val stepInstallProgress: Int
    )

    @JvmStatic
    fun calcProgress(): Function<UpdateProgressInfo, ObservableSource<Int>> {
        return object : Function<UpdateProgressInfo, ObservableSource<Int>> {
            /**
             * Starts at -1 so that an unknown first report lands on step 0.
             */
            private var lastCurrentUpdateStep = -1.0

            override fun apply(updateProgressInfo: UpdateProgressInfo): ObservableSource<Int> {
                val stepSectionSize = HUNDRED_PERCENT / updateProgressInfo.totalSteps
                val stepProgressRatio = INCREMENT / HUNDRED_PERCENT * stepSectionSize
                val stepProgress = calcCurrentStepProgress(updateProgressInfo.stepInstallProgress.toDouble())

                //When stepInstallProgress is -1, continue from the step after the last known one,
                //capped to the last step.
                val currentUpdateStep =
                    if (updateProgressInfo.stepInstallProgress != -1) {
                        updateProgressInfo.currentStep.toDouble().also { lastCurrentUpdateStep = it }
                    } else {
                        lastCurrentUpdateStep + 1.0
                    }.let { currStep ->
                        if (currStep >= updateProgressInfo.totalSteps)
                            // Caps the step at the last index: with totalSteps 3 and last known
                            // step 2, an unknown report gives 3, which is lowered to 2.
                            updateProgressInfo.totalSteps - 1.0
                        else currStep
                    }

                // Example: 4 steps give a section of 25 and a ratio of 0.25. Step 1 at 50 percent
                // gives stepProgress 55, so 25 + 13.75 = 38.75, rounded up to 39.
                val totalInt = Math.ceil(
                    currentUpdateStep * stepSectionSize +
                            stepProgress * stepProgressRatio
                ).toInt()

                if (totalInt > 100) {
                    Timber.d(
                        "Progress Calc 100% : \ntotalInt = stepsDone * stepSectionSize + stepProgress * stepProgressRatio \n(" +
                                "$totalInt = $currentUpdateStep * $stepSectionSize + $stepProgress * $stepProgressRatio)"
                    )
                } else
                    Timber.d(
                        "Progress Calc > : \ntotalInt = stepsDone * stepSectionSize + stepProgress * stepProgressRatio \n(" +
                                "$totalInt = $currentUpdateStep * $stepSectionSize + $stepProgress * $stepProgressRatio)"
                    )
                // Rounding up can reach 100 before the step ends: the last of 4 steps at 99
                // percent gives 75 + 24.775, ceil 100, which is reported as 99.
                val percentageLimitTo99 = if (totalInt == 100 && updateProgressInfo.stepInstallProgress < 100) {
                    99
                } else totalInt
                return Observable.just(percentageLimitTo99)
            }
        }
    }

    //This method adds a small padding which is increased by 1 (up to 10) each time the function is called
    //while stepInstallProgress is unavailable (-1). The padding is calculated into the progression so
    //progress keeps moving until stepInstallProgress becomes available.
    private fun calcCurrentStepProgress(stepInstallProgress: Double): Double {
        if (stepInstallProgress == -1.0) {
            if (currentPadding < PADDING_SIZE) {
                ++currentPadding
            }
            return currentPadding
        } else {
            currentPadding = 0.0 //reset
            return stepInstallProgress * installProgressRatio + PADDING_SIZE
        }
    }

}
