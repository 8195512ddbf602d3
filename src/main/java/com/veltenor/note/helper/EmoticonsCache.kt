/*
 * Loads an emoticon catalog (emoticons, categories, skills and intimacy configs) from an
 * Emoji.json unpacked into app storage, falling back to a JSON asset bundled with the app, and
 * answers id lookups and paged lists from it. Every getter draws its data from the wrapper
 * property, and each one memoizes its result in a nullable field, so the first access does the
 * disk reading and parsing. Emoticons are sorted once by their sort value and then indexed into
 * SparseArrays by id. Paging groups displayable emoticons by category id and cuts each group into
 * fixed-size sublists, with an option to move unlocked ones to the front for a given intimacy. No
 * synchronization guards the cached fields.
 */
package com.veltenor.note.helper

import android.util.SparseArray
import com.veltenor.note.QnApplication
import com.veltenor.note.bean.Emoticons
import com.veltenor.note.library.utils.FileUtils
import com.veltenor.note.library.utils.JsonUtils
import com.veltenor.note.ui.record.bean.EmoticonsCategory
import com.veltenor.note.ui.record.bean.EmoticonsWrapper
import com.veltenor.note.ui.record.bean.IntimacyConfig
import com.veltenor.note.ui.record.bean.UStarSKill
import com.veltenor.note.utils.AppLauncher
import com.veltenor.note.utils.AssetUtils
import org.json.JSONException
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.InputStreamReader

class EmoticonsCache {
    /**
     * Reused only while both its emoji and category lists are non-null; otherwise the wrapper
     * getter loads it again.
     */
    private var wrapperCache: EmoticonsWrapper? = null
    /**
     * An empty cached list counts as missing, so an empty catalog is rebuilt on every access.
     */
    private var allEmoticonsCache: List<Emoticons>? = null
    /**
     * Like the other two maps below, this one is reused only when it holds at least one entry; an
     * empty map is rebuilt each time.
     */
    private var emoticonsMapCache: SparseArray<Emoticons>? = null
    private var categoryMapCache: SparseArray<EmoticonsCategory>? = null
    private var skillMapCache: SparseArray<UStarSKill>? = null

    private val allEmoticons: List<Emoticons>? get() {
        if (!allEmoticonsCache.isNullOrEmpty()) {
            return allEmoticonsCache
        }

        // Sorts the wrapper's own list in place, so the cached list and wrapper.emoji are the same
        // list, in ascending sort order.
        wrapper?.emoji?.let { list ->
            if (list.size > 1) {
                list.sortWith { o1, o2 -> compareValues(o1.sort, o2.sort) }
            }
        }

        allEmoticonsCache = wrapper?.emoji

        return allEmoticonsCache
    }

    private val allSkills: List<UStarSKill>? get() {
        return wrapper?.skill
    }

    private val categoryMap: SparseArray<EmoticonsCategory>? get() {
        if ((categoryMapCache?.size() ?: 0) > 0) {
            return categoryMapCache
        }

        val categories = getCategories()

        if (categories != null) {
            categoryMapCache = SparseArray<EmoticonsCategory>()
            for (category in categories) {
                // A duplicate category id overwrites the earlier entry, so the last one in the
                // list wins.
                categoryMapCache!!.put(category.id, category)
            }
            return categoryMapCache
        }

        return null
    }

    private val displayEmoticons: List<Emoticons>? get() {
        // Not cached: every paging call filters the list again and gets a new list.
        return allEmoticons?.filter { it.isDisplay }
    }

    private val emoticonsMap: SparseArray<Emoticons>? get() {
        if ((emoticonsMapCache?.size() ?: 0) > 0) {
            return emoticonsMapCache
        }

        val emoticons = allEmoticons

        if (emoticons != null) {
            emoticonsMapCache = SparseArray<Emoticons>()
            for (emoticon in emoticons) {
                // Entries are put in sorted order, so for a duplicate emojiID the one that sorts
                // last wins.
                emoticonsMapCache!!.put(emoticon.emojiID, emoticon)
            }
            return emoticonsMapCache
        }

        return null
    }

    private val skillMap: SparseArray<UStarSKill>? get() {
        if ((skillMapCache?.size() ?: 0) > 0) {
            return skillMapCache
        }

        val skills = allSkills

        if (skills != null) {
            skillMapCache = SparseArray<UStarSKill>()
            for (skill in skills) {
                skillMapCache!!.put(skill.skillId, skill)
            }
            return skillMapCache
        }

        return null
    }

    private val wrapper: EmoticonsWrapper? get() {
        // A wrapper that lacks either emoji or category is discarded, and the file and then the
        // asset are read again.
        if (wrapperCache?.emoji != null && wrapperCache?.category != null) {
            return wrapperCache
        }

        // Prefer the unpacked download, fall back to the bundled asset
        wrapperCache = readWrapperFromFile()
        // The asset result replaces the file result even when parsing the asset also fails and
        // yields null.
        if (wrapperCache?.emoji == null || wrapperCache?.category == null) {
            wrapperCache = readWrapperFromAssets()
        }

        return wrapperCache
    }

    private fun readWrapperFromFile(): EmoticonsWrapper? {
        val path = getEmoticonsDir()
        val jsonFile = File(path, "Emoji.json")
        if (!jsonFile.exists()) {
            // Extracts the downloaded zip only when the JSON is absent; if Emoji.json still
            // doesn't exist after that, the method returns null.
            FileUtils.unzip(getZipFile(), getEmoticonsDir().absolutePath)
        }
        if (!jsonFile.exists()) {
            return null
        }

        var wrapper: EmoticonsWrapper? = null
        val sb = StringBuilder("")
        var reader: BufferedReader? = null
        try {
            val fileInputStream = FileInputStream(jsonFile)
            val inputStreamReader = InputStreamReader(fileInputStream, "utf-8")
            reader = BufferedReader(inputStreamReader)
            // Line breaks are dropped when lines are joined, which JSON tolerates between tokens.
            var str: String? = reader.readLine()
            while (str != null) {
                sb.append(str)
                str = reader.readLine()
            }
            reader.close()
            wrapper = JsonUtils.fromJson(sb.toString(), EmoticonsWrapper::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
            reader?.close()
        }

        if (wrapper != null) {
            wrapper?.emoji?.let { list ->
                for (emoticons in list) {
                    // Emoticons loaded from the file get type 0 and an image path on disk; those
                    // loaded from the asset get type 1 and a resource id instead.
                    emoticons.setType(0)
                    emoticons.setFilePath(resolveImagePath(emoticons.emojiImage))
                }
            }
            wrapper?.category?.let { list ->
                for (emoticonsCategory in list) {
                    emoticonsCategory.filePath = resolveImagePath(emoticonsCategory.categoryImage)
                }
            }
            wrapper?.skill?.let { list ->
                for (skill in list) {
                    skill.filePath = resolveImagePath(skill.skillImage)
                }
            }
        }
        return wrapper
    }

    private fun readWrapperFromAssets(): EmoticonsWrapper? {
        var wrapper: EmoticonsWrapper? = null
        try {
            // Only JSONException is caught here; other exceptions reach the caller. Only emoji
            // entries are enriched, while categories and skills stay as parsed.
            wrapper = JsonUtils.fromJson(AssetUtils.readText(QnApplication.getInstance(), "recordtype/Emoji.json"), EmoticonsWrapper::class.java)
            wrapper?.emoji?.let { list ->
                for (emoticons in list) {
                    emoticons.setType(1)
                    emoticons.imageId = AppLauncher.getImageResId(QnApplication.getInstance(), emoticons.emojiImage)
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
            wrapper = null
        }
        return wrapper
    }

    private fun resolveImagePath(name: String): String {
      var file = File(getEmoticonsDir(), name + "@3x.png")
      if (!file.exists()) {
          file = File(getEmoticonsDir(), name + "@2x.png")
      }
      if (!file.exists()) {
          file = File(getEmoticonsDir(), name + ".png")
      }

      return file.path
    }

    fun getCategories(): List<EmoticonsCategory>? {
        return wrapper?.category
    }

    fun getSkill(skillID: Int): UStarSKill? {
        return skillMap?.get(skillID)
    }

    fun getEmoticon(emojiID: Int): Emoticons? {
        return emoticonsMap?.get(emojiID)
    }

    fun getCategory(categoryId: Int): EmoticonsCategory? {
        return categoryMap?.get(categoryId)
    }

    fun getEmoticonsDir(): File {
        // Creates a single-level "emoji" folder under filesDir on first use.
        val path = File(QnApplication.getInstance().filesDir, "emoji")
        if (!path.exists()) {
            path.mkdir()
        }
        return path
    }

    /**
     * Groups displayable emoticons by category and slices each group into pages. A pageSize of 0
     * or less becomes 10. Categories with no displayable emoticons get no key.
     */
    fun paginateByCategory(pageSize: Int): SparseArray<List<List<Emoticons>>> {
        val result = SparseArray<List<List<Emoticons>>>()

        // Returns an empty array when there are no displayable emoticons or no categories,
        // although the categories are not otherwise used below.
        if (displayEmoticons.isNullOrEmpty() || getCategories().isNullOrEmpty()) {
            return result
        }

        val categoryMap = SparseArray<ArrayList<Emoticons>>()
        displayEmoticons?.let { list ->
            for (emoticons in list) {
                // Within a group, emoticons keep the ascending sort order of allEmoticons.
                var itemList = categoryMap.get(emoticons.emojiCategoryId)
                if (itemList == null) {
                    itemList = ArrayList<Emoticons>()
                    categoryMap.put(emoticons.emojiCategoryId, itemList)
                }
                itemList.add(emoticons)
            }
        }

        val itemPageSize = if (pageSize <= 0) 10 else pageSize
        val categoryCount = categoryMap.size()
        // SparseArray iterates its keys in ascending order, so categories are processed by
        // increasing id.
        for (i in 0 until categoryCount) {

            val categoryId = categoryMap.keyAt(i)
            val emoticonsList = categoryMap.valueAt(i)
            // Ceiling division: 23 emoticons at page size 10 give 23/10+1 = 3 pages, namely
            // [0,10), [10,20) and [20,23).
            var pageCount = if (emoticonsList.size % itemPageSize == 0)
                emoticonsList.size / itemPageSize
            else
                emoticonsList.size / itemPageSize + 1

            val pages = ArrayList<List<Emoticons>>()
            for (pageIndex in 0 until pageCount) {
                // Each page is a subList view over the grouping list, not a copy.
                val page = emoticonsList.subList(pageIndex * itemPageSize, Math.min((pageIndex + 1) * itemPageSize, emoticonsList.size))
                pages.add(page)
            }

            result.put(categoryId, pages)
        }

        return result
    }

    fun getEmoticonPages(categoryId: Int, pageSize: Int = 10): List<List<Emoticons>>? {
        // Rebuilds the pagination for every category on each call; returns null when the category
        // has no displayable emoticons.
        return paginateByCategory(pageSize).get(categoryId)
    }

    fun getSortedEmoticonPages(categoryId: Int, intimacyOfContact: Int, pageSize: Int = 10): List<List<Emoticons>>? {
        return paginateByCategorySorted(pageSize, intimacyOfContact).get(categoryId)
    }

    /**
     * Where a new emoticon zip is downloaded before it is moved next to getZipFile(), under the same name.
     */
    fun getCacheFile(): File {
        // The downloaded file takes the zip file's name, so it can replace that file by being
        // moved.
        return File(QnApplication.getInstance().cacheDir, getZipFile().name)
    }

    fun getZipFile(): File {
        val path = File(QnApplication.getInstance().filesDir, "zip")
        if (!path.exists()) {
            path.mkdir()
        }
        // The zip always has this fixed name under filesDir/zip, and that folder is created if it
        // is missing.
        return File(path, "ddjz.zip")
    }

    fun getIntimacyConfigs(): List<IntimacyConfig>? {
        // Null when neither the file nor the asset could be parsed.
        return wrapper?.unlock_item
    }

    /**
     * Same grouping and paging as paginateByCategory, but each group is first reordered by lock
     * state for the given intimacy.
     */
    fun paginateByCategorySorted(pageSize: Int, intimacyOfContact: Int): SparseArray<List<List<Emoticons>>> {
        val result = SparseArray<List<List<Emoticons>>>()

        if (displayEmoticons.isNullOrEmpty() || getCategories().isNullOrEmpty()) {
            return result
        }

        val categoryMap = SparseArray<ArrayList<Emoticons>>()
        displayEmoticons?.let { list ->
            for (emoticons in list) {
                var itemList = categoryMap.get(emoticons.emojiCategoryId)
                if (itemList == null) {
                    itemList = ArrayList<Emoticons>()
                    categoryMap.put(emoticons.emojiCategoryId, itemList)
                }
                itemList.add(emoticons)
            }
        }

        val itemPageSize = if (pageSize <= 0) 10 else pageSize
        val categoryCount = categoryMap.size()
        for (i in 0 until categoryCount) {

            val categoryId = categoryMap.keyAt(i)
            val emoticonsList = categoryMap.valueAt(i)
            // Unlocked emoticons go before locked ones
            emoticonsList.sortWith { o1, o2 ->
                when {
                    !o1.isLocked(intimacyOfContact) && o2.isLocked(intimacyOfContact) -> {
                        -1
                    }
                    o1.isLocked(intimacyOfContact) && !o2.isLocked(intimacyOfContact) -> {
                        1
                    }
                    else -> 0
                }
            }

            // Same ceiling division as above: for example, 10 emoticons at page size 10 give
            // exactly 1 page.
            var pageCount = if (emoticonsList.size % itemPageSize == 0)
                emoticonsList.size / itemPageSize
            else
                emoticonsList.size / itemPageSize + 1

            val pages = ArrayList<List<Emoticons>>()
            for (pageIndex in 0 until pageCount) {
                // Pages are views over the reordered list, so they reflect the unlocked-first
                // order.
                val page = emoticonsList.subList(pageIndex * itemPageSize, Math.min((pageIndex + 1) * itemPageSize, emoticonsList.size))
                pages.add(page)
            }

            result.put(categoryId, pages)
        }

        return result
    }
}
