/*
 * Builds absolute file paths inside a Lullaby folder at the root of external storage. Each path
 * request first makes sure that folder and its Covers subfolder exist, then joins the relative
 * path onto the root.
 */
package com.cylelio.tosleep.helper

import android.os.Environment

import java.io.File
import java.io.IOException

object MediaShareUtils {
    private const val LULLABY: String = "/Lullaby"
    private const val LULLABY_COVER: String = "Covers"
    /**
     * Resolved once, when the object is first used.
     */
    private val rootDir: String = Environment.getExternalStorageDirectory().toString() + LULLABY

    private fun createLullabyIfNotExist(): String {
        try {
            checkOrCreateFile(rootDir, true)
            checkOrCreateFile("$rootDir${File.separator}$LULLABY_COVER", true)
        } catch (e: IOException) {
            // The root path is returned even if the folders could not be created
        }

        return rootDir
    }

    private fun checkOrCreateFile(mFilePath: String, isFolder: Boolean): File {
        val file = File(mFilePath)
        // Paths that already exist are returned untouched.
        if (!file.exists()) {
            if (isFolder)
                file.mkdirs()
            else
                file.createNewFile()
        }
        return file
    }

    fun generateAbsoluteLullabyPath(relativePathToFile: String): String {
        return StringBuilder(createLullabyIfNotExist()).run {
            // Adds a separator only when the relative path lacks one: "Covers" becomes root plus
            // "/Covers", while "/a.ogg" is appended as it is.
            if (!relativePathToFile.startsWith(File.separator)) {
                append(File.separatorChar)
            }
            append(relativePathToFile)
        }.toString()
    }

    fun getLullabyCoverFolderPath(): String {
        return generateAbsoluteLullabyPath(LULLABY_COVER)
    }
}
