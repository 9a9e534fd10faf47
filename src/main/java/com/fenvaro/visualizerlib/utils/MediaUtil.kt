/*
 * Copies a picture reached through a content Uri into the app's external Pictures directory under
 * a timestamped .png name, after deleting an earlier copy, and returns the new path or an empty
 * string. The companion's lastPath holds the latest file name; copyUriToPictures sets it before
 * writing and reads it back to build both the output path and the returned path, so it is
 * process-wide state shared by every caller. getPicturesDirPath supplies the target directory, and
 * deleteFile removes a file quietly, ignoring failures.
 */
package com.fenvaro.visualizerlib.utils

import android.content.Context
import android.net.Uri
import android.os.Environment
import android.widget.Toast

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream

class MediaUtil {

    companion object {

        /**
         * Holds only the file-name part with a leading slash, such as "/<millis>.png", not the
         * directory; empty until the first copy.
         */
        private var lastPath = ""

        fun getLastPath(): String {
            return lastPath
        }

        fun setLastPath(lastPath: String) {
            Companion.lastPath = lastPath
        }

        /**
         * Delete the file at the given path, if it exists
         */
        fun deleteFile(path: String?) {
            try {
                if (path != null && path != "") {
                    val file = File(path)
                    if (file.exists()) file.delete()
                }
            } catch (e: Exception) {
                //Failures to delete are ignored
            }
        }


        fun copyUriToPictures(context: Context, uri: Uri?, priUri: Uri?): String {
            // The string form of priUri is used directly as a filesystem path, and any failure to
            // delete it is ignored.
            priUri?.let {
                if (it.toString() != "") {
                    try {
                        val f = File(it.toString())
                        if (f.exists()) f.delete()
                    } catch (e: Exception) {
                    }
                }
            }

            var dest = ""
            uri?.let {
                if (it.toString() != "") {
                    try {
                        val resolver = context.contentResolver
                        val destFile = getPicturesDirPath(context)?.let {
                            File(it)
                        }
                        // Returning here skips the toast, so a missing external files directory
                        // yields an empty result silently.
                        if (destFile == null) {
                            return ""
                        }
                        if (!destFile.exists()) {
                            destFile.mkdirs()
                        }
                        // If the resolver gives no descriptor the block is skipped and dest stays
                        // empty.
                        resolver.openFileDescriptor(uri, "r")?.use {
                            setLastPath(
                                "/" + System.currentTimeMillis() + ".png"
                            )

                            val outPath = destFile.path + getLastPath()
                            try {
                                FileInputStream(it.fileDescriptor).use { input ->
                                    FileOutputStream(outPath).use { output ->
                                        var bytesRead: Int
                                        val buffer = ByteArray(4096)
                                        while (input.read(buffer).also { bytesRead = it } > 0) {
                                            output.write(buffer, 0, bytesRead)
                                        }
                                        output.flush()
                                    }
                                }
                            } catch (e: Exception) {
                                // The partial copy is removed before rethrowing, so the outer
                                // catch shows the toast and the empty dest is returned.
                                File(outPath).delete()
                                throw e
                            }

                            dest = destFile.path + getLastPath()
                        }

                    } catch (e: Exception) {
                        e.printStackTrace()
                        Toast.makeText(context, "Unable to preview file. Please select another picture !", Toast.LENGTH_LONG).show()
                    }
                }
            }
            return dest
        }

        /**
         * Get the path to save images
         */
        fun getPicturesDirPath(context: Context): String? {
            return context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)?.path
        }


    }

}
