/*
 * Checks that DecisionCache round-trips under Robolectric. An untouched store loads empty lists,
 * saved options read back in order, and saving an empty array clears them. Historical decisions
 * come back in the order they were added.
 */
package app.cache

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DecisionCacheTest {
    @Test
    fun emptyStoreGivesEmptyLists() {
        assertEquals(0, DecisionCache.loadDecisions().size)
        assertTrue(DecisionCache.loadHistoricalDecisions().isEmpty())
    }

    @Test
    fun storedListsReadBack() {
        DecisionCache.saveDecisions(arrayOf("a", "b"))
        assertArrayEquals(arrayOf("a", "b"), DecisionCache.loadDecisions())
        DecisionCache.saveDecisions(arrayOf())
        assertEquals(0, DecisionCache.loadDecisions().size)

        // The two schedules share a title and differ in content, and both must be kept, so the
        // history is not deduplicated by title.
        val first = DecisionCache.createTodaySchedule().apply { title = "Q"; content = "a" }
        val second = DecisionCache.createTodaySchedule().apply { title = "Q"; content = "b" }
        DecisionCache.addHistoricalDecision(first)
        DecisionCache.addHistoricalDecision(second)
        assertEquals(listOf(first, second), DecisionCache.loadHistoricalDecisions())
    }
}
