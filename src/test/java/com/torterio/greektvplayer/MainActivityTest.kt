/*
 * Robolectric UI tests that launch MainActivity through a Compose rule and drive it by semantics:
 * seeding, tapping channels, search, favourites, back steps, the options sheet and the ad
 * callbacks. Started activities are not run; they are read back from the activity's shadow and
 * checked for action, data and type. seed() must come before any channel lookup. browse() consumes
 * the intent it starts, so later nextStartedActivity calls see only their own.
 */
package com.torterio.greektvplayer

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.activity.compose.setContent
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.*
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.interstitial.InterstitialAd
import org.junit.Assert.*
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    /**
     * Matches nodes inside any horizontally scrollable container, such as the pager or a category
     * row. This tells the page's tiles apart from other nodes with the same name.
     */
    private val inPager = hasAnyAncestor(SemanticsMatcher.keyIsDefined(SemanticsProperties.HorizontalScrollAxisRange))
    /**
     * Matches nodes inside a popup, which separates drop-down suggestions from list rows with the
     * same text.
     */
    private val inPopup = hasAnyAncestor(isPopup())

    private fun seed() {
        rule.activity.buildDatabase()
        rule.waitForIdle()
    }

    private fun browse() {
        rule.onAllNodesWithText("ΕΡΤ1").onFirst().performClick()
        shadowOf(rule.activity).nextStartedActivity
    }

    /**
     * Targets the one node that accepts text input and replaces its whole text, so the search runs
     * as if typed.
     */
    private fun search(text: String) = rule.onNode(hasSetTextAction()).performTextReplacement(text)

    /**
     * Searches the view tree depth-first and returns the first AdView, or null if there is none.
     */
    private fun find(view: View): AdView? = view as? AdView ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { find(group.getChildAt(it)) } }

    @Test fun startShowsTheTopBar() {
        // Checks the setup done on launch: the context is stored, the image cache exists and
        // isBeta is off.
        assertNotNull(App.appContext)
        assertNotNull(memoryCache)
        assertFalse(CloudFirestoreManager.isBeta)
        rule.onNodeWithText("Tηλεόραση").assertIsDisplayed()
        rule.onNodeWithContentDescription("Επιλογές").assertIsDisplayed()
    }

    @Test fun homeShowsATabPerCategoryAndLaterWrites() {
        seed()
        listOf("Greek", "Local", "Cypriot", "Global").forEach { rule.onNodeWithText(it).assertIsDisplayed() }
        // A channel of a later category is not on the first page until its tab is tapped.
        rule.onNode(hasText("SIGMA") and inPager).assertDoesNotExist()
        rule.onNodeWithText("Cypriot").performClick()
        rule.onNode(hasText("SIGMA") and inPager).assertIsDisplayed()
        // Inserting under an existing id replaces that document, and the listener redraws the page
        // with the new name.
        insert("202", "SIGMA TV", "sigma.webp", "Κυπριακά", "Cypriot", "https://sl2.sigmatv.com/hls/live.m3u8", 3, "stream")
        rule.waitForIdle()
        rule.onNode(hasText("SIGMA TV") and inPager).assertIsDisplayed()
    }

    @Test fun tileAndRowTapsWatchTheChannel() {
        seed()
        var shown = 0
        rule.activity.mInterstitialAd = object : InterstitialAd() {
            override fun show(activity: Activity) { shown++ }
        }
        rule.onAllNodesWithText("ΕΡΤ1").onFirst().performClick()
        val stream = shadowOf(rule.activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, stream.action)
        assertEquals("http://ert-live-bcbs15228.siliconweb.com/media/ert_1/ert_1_3Mbps.m3u8", stream.dataString)
        assertEquals("video/*", stream.type)
        assertEquals(1, shown)
        // After a watch the screen is in browse mode: the search field shows and the category tabs
        // are gone.
        rule.onNodeWithText("Αναζήτηση").assertIsDisplayed()
        rule.onNodeWithText("Greek").assertDoesNotExist()
        search("nasa")
        // Taps the list row, not the suggestion, so the row's own watch path is exercised.
        rule.onNode(hasText("NASA") and !inPopup).performClick()
        val link = shadowOf(rule.activity).nextStartedActivity
        assertEquals("https://youtu.be/21X5lGlDOfg", link.dataString)
        assertNull(link.type)
    }

    @Test fun searchFiltersTheList() {
        seed()
        browse()
        search("sig")
        rule.onNode(hasText("SIGMA") and !inPopup).assertIsDisplayed()
        rule.onNodeWithText("ΕΡΤ1").assertDoesNotExist()
        search("e")
        // Picking a suggestion narrows the list to that name. A channel that matched the
        // one-letter text before is then gone.
        rule.onNode(hasText("Euronews") and inPopup).performClick()
        // Excluding the search field leaves only the list row to match.
        rule.onNode(hasText("Euronews") and !inPopup and !hasSetTextAction()).assertIsDisplayed()
        rule.onNode(hasText("MEGA") and !inPopup).assertDoesNotExist()
        search("")
        rule.onAllNodesWithText("ΕΡΤ1").onFirst().assertIsDisplayed()
    }

    @Test fun favouritesAreMarkedListedAndKept() {
        seed()
        browse()
        search("sig")
        rule.onNodeWithContentDescription("Όχι αγαπημένο").performClick()
        rule.onNodeWithContentDescription("Αγαπημένο").assertIsDisplayed()
        // The favourite flag is kept in shared preferences, so it survives recreating the
        // activity.
        rule.activityRule.scenario.recreate()
        browse()
        rule.onNodeWithContentDescription("Αγαπημένα").performClick()
        rule.onNodeWithText("SIGMA").assertIsDisplayed()
        rule.onNodeWithText("ΕΡΤ1").assertDoesNotExist()
        rule.onNodeWithContentDescription("Αρχική").performClick()
        rule.onAllNodesWithText("ΕΡΤ1").onFirst().assertIsDisplayed()
    }

    @Test fun backStepsOutOfBrowseMode() {
        seed()
        browse()
        search("sig")
        // Each on-screen back steps out one level. The first clears the search filter and shows
        // the full list again, the second leaves the favourites view, and the third leaves browse
        // mode. The system back leaves browse mode at once, and the category tabs return only
        // after the TV button is tapped.
        rule.onNodeWithContentDescription("back").performClick()
        rule.onNodeWithText("Αναζήτηση").assertIsDisplayed()
        rule.onAllNodesWithText("ΕΡΤ1").onFirst().assertIsDisplayed()
        rule.onNodeWithContentDescription("Αγαπημένα").performClick()
        rule.onNodeWithContentDescription("back").performClick()
        rule.onNodeWithContentDescription("Αγαπημένα").assertIsDisplayed()
        rule.onNodeWithContentDescription("back").performClick()
        rule.onNodeWithText("Tηλεόραση").assertIsDisplayed()
        browse()
        rule.onNodeWithContentDescription("Αγαπημένα").performClick()
        rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
        rule.onNodeWithText("Tηλεόραση").assertIsDisplayed()
        rule.onNodeWithText("Greek").assertDoesNotExist()
        rule.onNodeWithContentDescription("TV").performClick()
        rule.onNodeWithText("Greek").assertIsDisplayed()
    }

    @Test fun optionsSheetAndAbout() {
        // The version entry is composed but hidden until the options button opens the sheet; a
        // second press hides it again.
        rule.onNodeWithText("Acme Apps " + BuildConfig.VERSION_NAME).assertIsNotDisplayed()
        rule.onNodeWithContentDescription("Επιλογές").performClick()
        rule.onNodeWithText("Σκοτεινό").assertIsDisplayed()
        rule.onNodeWithContentDescription("Επιλογές").performClick()
        rule.onNodeWithText("Acme Apps 1.0").assertIsNotDisplayed()
        rule.onNodeWithContentDescription("Επιλογές").performClick()
        rule.onNodeWithText("Acme Apps 1.0").performClick()
        // The version entry opens the about screen. Its close control returns to the top bar and
        // leaves the sheet closed.
        rule.onNodeWithText(rule.activity.getString(R.string.aboutTitle)).assertIsDisplayed()
        rule.onNodeWithText("\u2304").performClick()
        rule.onNodeWithText("Tηλεόραση").assertIsDisplayed()
        rule.onNodeWithText("Acme Apps 1.0").assertIsNotDisplayed()
    }

    @Test fun adsStayEmpty() {
        // The banner view is in the tree, while the interstitial starts null because no load is
        // ever filled. AdCallback clears mInterstitialAd both when an ad shows and, once posted
        // work has run, when it is dismissed.
        assertNotNull(find(rule.activity.window.decorView))
        assertNull(rule.activity.mInterstitialAd)
        val ad = object : InterstitialAd() {
            override fun show(activity: Activity) {}
        }
        rule.activity.mInterstitialAd = ad
        AdCallback(rule.activity).onAdShowedFullScreenContent()
        assertNull(rule.activity.mInterstitialAd)
        rule.activity.mInterstitialAd = ad
        AdCallback(rule.activity).onAdDismissedFullScreenContent()
        rule.waitForIdle()
        assertNull(rule.activity.mInterstitialAd)
    }

    @Test fun themedContentDrawsTheMainScreen() {
        // Sets ThemedContent alone as the content, so the test checks that it draws the main
        // screen by itself.
        rule.runOnUiThread { rule.activity.setContent { ThemedContent(rule.activity)() } }
        rule.onNodeWithText("Tηλεόραση").assertIsDisplayed()
    }
}
