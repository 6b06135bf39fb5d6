/*
 * Exposes the legacy StudyQuizActivity in the ui package, adding no behavior.
 */
package com.dalravex.readinggate.ui

import com.dalravex.readinggate.legacy.ui.study.bookreading.StudyQuizActivity

class StudyQuizStartActivity : StudyQuizActivity ()
