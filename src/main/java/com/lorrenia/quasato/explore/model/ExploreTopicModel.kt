package com.lorrenia.quasato.explore.model

/**
 * A section of the discover page under the name its adapters use.
 */
typealias ExploreTopicModel = ExploreSection
