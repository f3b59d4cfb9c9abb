/*
 * Robolectric tests of the data layer: seeded fetch order, categories by language, the fetch
 * callback, logo download, copy and cache, and small helpers. Before each test, the storage.root
 * property is pointed at a fresh temporary folder and a new image cache is built, so files and
 * bitmaps do not leak between tests. Database listeners and image loads deliver through posts to
 * the paused main looper, so each asynchronous step is followed by idle().
 */
package com.torterio.greektvplayer

import android.graphics.Bitmap
import android.os.Looper
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import org.junit.Assert.*
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.ByteArrayOutputStream
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class DataTest {
    @get:Rule val storage = TemporaryFolder()

    /**
     * This is the expected delivery order. It is not id order, so it must follow whatever the seed
     * data sorts by.
     */
    private val seeded = listOf("001", "002", "101", "102", "103", "104", "105", "106", "107", "003", "004", "200", "201", "202", "300", "301", "302", "005", "006", "007", "008")

    @Before fun setUp() {
        System.setProperty("storage.root", storage.root.path)
        Item.initImageCache()
    }

    /**
     * Runs every task queued on the main looper, including the stubbed snapshot deliveries.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    // A 2x2 PNG in the Storage folder, with as many zero bytes after it as asked.
    private fun logo(name: String, padding: Int = 0) {
        val png = ByteArrayOutputStream()
        // PNG is lossless, so the quality of 100 has no effect. The zero bytes added after the
        // image only grow the file; the decoded width stays 2.
        Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png)
        File(storage.root, "images").apply { mkdirs() }.resolve(name).writeBytes(png.toByteArray() + ByteArray(padding))
    }

    private fun seededFetch(): List<Item>? {
        CloudFirestoreManager.isBeta = false
        MainActivity().buildDatabase()
        var fetched: List<Item>? = null
        // The list is copied with toList. fetched stays null if nothing was delivered during
        // idle().
        ItemList.instance.fetchDatas { fetched = it?.toList() }
        idle()
        return fetched
    }

    @Test fun seededChannelsComeInOrder() {
        val items = seededFetch()!!
        assertEquals(seeded, items.map { it.id })
        // These are the English names, because the default test locale is not el.
        assertEquals(listOf("Greek", "Local", "Cypriot", "Global"), ItemList.instance.getCategories())
        assertEquals("SIGMA", items.getDataWithID("202")?.getName())
        assertNull(items.getDataWithID("999"))
    }

    /**
     * The el qualifier sets the device language, so localCategory returns the Greek category
     * field.
     */
    @Config(qualifiers = "el")
    @Test fun categoriesFollowTheDeviceLanguage() {
        seededFetch()
        assertEquals(listOf("Πανελλαδικά", "Τοπικά", "Κυπριακά", "Διεθνή"), ItemList.instance.getCategories())
    }

    /**
     * With isBeta set, the fetch reads the Development collection, which starts empty. The first
     * delivery is therefore null, and the callback empties both lists. The insert without an id
     * then triggers a second delivery holding one document.
     */
    @Test fun emptyCollectionThenAnInsertWithoutId() {
        CloudFirestoreManager.isBeta = true
        assertEquals("Development", CloudFirestoreManager.productionDevelopment())
        val latest = mutableStateListOf(Item("x"))
        val shown = mutableStateListOf(Item("x"))
        val calls = mutableListOf<List<Item>?>()
        ItemList.instance.fetchDatas { calls.add(it?.toList()); ItemFetchCallback(latest, shown, mutableStateOf(0))(it) }
        idle()
        assertEquals(listOf(null), calls)
        assertTrue(latest.isEmpty() && shown.isEmpty() && ItemList.instance.data.isEmpty())
        insert(null, "NEW", "new.png", "Νέα", "New", "https://example.com/", 1, "link")
        idle()
        assertEquals(2, calls.size)
        // 20 is the length of the ids the stubbed CollectionReference.document() generates.
        assertEquals(20, calls[1]!!.single().id!!.length)
        assertEquals(calls[1], shown.toList())
        // The favourites keep what they show.
        ItemFetchCallback(latest, shown, mutableStateOf(9999))(null)
        assertTrue(latest.isEmpty())
        assertEquals(calls[1], shown.toList())
    }

    @Test fun logosAreDownloadedCopiedAndCached() {
        logo("ert1.webp")
        var bitmap: Bitmap? = null
        CloudFirestoreManager.instance.loadImage("ert1.webp") { bitmap = it }
        // A missing file must never call back, so fail() runs only on a wrong delivery.
        CloudFirestoreManager.instance.loadImage("none.webp") { fail("a missing image called back") }
        idle()
        assertEquals(2, bitmap!!.width)
        // loadImage also leaves a local copy, which getFileImageLocal now finds.
        assertNotNull(getFileImageLocal("ert1.webp"))
        logo("sigma.webp")
        val item = Item("202", "SIGMA", "sigma.webp")
        var back: Item? = null
        // The image is in neither the memory cache nor local files yet, so getImage returns null
        // and starts a download. The callback then receives a copy, which equals the item because
        // Item is a data class.
        assertNull(item.getImage { back = it })
        idle()
        assertEquals(item, back)
        // The second call is served from the cache, so a new download must not call back.
        assertNotNull(item.getImage { fail("a cached image was fetched again") })
    }

    @Test fun loadImage2TakesUpToOneMebibyte() {
        logo("small.png")
        logo("large.png", 1024 * 1024)
        val loaded = mutableListOf<Int>()
        CloudFirestoreManager.instance.loadImage2("small.png") { loaded.add(it.width) }
        CloudFirestoreManager.instance.loadImage2("large.png") { loaded.add(it.width) }
        idle()
        // Only the small file arrives. The padding alone puts the large file over 1024 * 1024
        // bytes, so loadImage2 never calls back for it.
        assertEquals(listOf(2), loaded)
    }

    @Test fun helpers() {
        val tree = storage.newFolder("tmp", "a", "b")
        File(tree, "f").writeText("x")
        // deleteTempFiles removes the whole tree, files included, down from the top folder and
        // returns true.
        assertTrue(deleteTempFiles(tree.parentFile.parentFile))
        assertFalse(tree.parentFile.parentFile.exists())
        val list = mutableStateListOf(Item("1"), Item("2"))
        list.swapList(listOf(Item("3")))
        assertEquals(listOf(Item("3")), list.toList())
        CloudFirestoreManager.isBeta = false
        assertEquals("Production", CloudFirestoreManager.productionDevelopment())
        assertEquals("", DataViewModel().str.value)
        assertEquals(R.string.share, MenuAction.Share.label)
        assertEquals(android.R.drawable.ic_menu_share, MenuAction.Share.icon)
    }
}
