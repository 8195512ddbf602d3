/*
 * Builds an Android Path from SVG path-data text, parsing once and copying the cached result on
 * later calls. Commas become spaces first. fillPath then splits the text on command letters and
 * passes each number chunk, with the last letter seen, to applyCommand. applyCommand reads up to
 * six floats and issues the matching Path call. It also updates currentPoint, so horizontal and
 * vertical lines know the other coordinate.
 */
package com.opensource.svgaplayer.path

import android.graphics.Path
import com.opensource.svgaplayer.geometry.Point
import java.util.StringTokenizer

class SvgPathParser(originValue: String) {

    private val pathData: String
    private var cachedPath: Path? = null
    // 当前点坐标
    private var currentPoint = Point(0f, 0f, 0f)

    init {
        // Commas become spaces so each chunk splits on spaces alone; for example "M10,20" yields
        // the chunk "10 20".
        val fixedValue =
            if (originValue.contains(",")) originValue.replace(",", " ") else originValue
        pathData = fixedValue
    }

    fun fillPath(toPath: Path) {
        // Once cachedPath is set, later calls only copy it and never parse again, so currentPoint
        // is not advanced a second time.
        cachedPath?.also { lastPath ->
            toPath.set(lastPath)
        } ?: run {
            val path = Path()
            var lastCommand = ""
            // With returnDelims true each command letter comes back as its own token, so "M10
            // 20L30 40" yields "M", "10 20", "L", "30 40".
            StringTokenizer(pathData, "MLHVCSQRAZmlhvcsqraz", true).also {
                while (it.hasMoreTokens()) {
                    val token = it.nextToken()
                    if (token.isEmpty()) continue
                    if (svgPathCommands.contains(token)) {
                        // Close commands carry no numbers and no chunk follows them, so they are
                        // applied as soon as the letter is seen.
                        if (token == "Z" || token == "z") {
                            applyCommand(path, token, StringTokenizer("", ""))
                        }
                        lastCommand = token
                    } else {
                        val tokenizer = StringTokenizer(token, " ")
                        // A chunk is applied under the most recent letter; a chunk before any
                        // letter runs with an empty command and matches no branch.
                        applyCommand(path, lastCommand, tokenizer)
                    }
                }
            }
            cachedPath = path
            toPath.set(path)
        }
    }

    private fun applyCommand(path: Path, command: String, tokenizer: StringTokenizer) {
        var index = 0
        var param1 = 0.0f
        var param2 = 0.0f
        var param3 = 0.0f
        var param4 = 0.0f
        var param5 = 0.0f
        var param6 = 0.0f
        // A token that does not parse as a float ends parsing; parameters not yet read stay 0, and
        // the command still runs with them.
        try {
            while (tokenizer.hasMoreTokens()) {
                val token = tokenizer.nextToken()
                if (token.isEmpty()) continue
                if (index == 0) {
                    param1 = token.toFloat()
                }
                if (index == 1) {
                    param2 = token.toFloat()
                }
                if (index == 2) {
                    param3 = token.toFloat()
                }
                if (index == 3) {
                    param4 = token.toFloat()
                }
                if (index == 4) {
                    param5 = token.toFloat()
                }
                if (index == 5) {
                    param6 = token.toFloat()
                }
                index++
            }
        } catch (e: Exception) {
        }
        if (command == "M") {
            path.moveTo(param1, param2)
            currentPoint = Point(param1, param2, 0f)
        } else if (command == "m") {
            path.rMoveTo(param1, param2)
            currentPoint = Point(
                currentPoint.x + param1,
                currentPoint.y + param2,
                0f
            )
        }

        if (command == "L") {
            path.lineTo(param1, param2)
            currentPoint = Point(param1, param2, 0f)
        } else if (command == "l") {
            path.rLineTo(param1, param2)
            currentPoint = Point(currentPoint.x + param1, currentPoint.y + param2, 0f)
        }

        if (command == "C") {
            path.cubicTo(param1, param2, param3, param4, param5, param6)
            currentPoint = Point(param5, param6, 0f)
        } else if (command == "c") {
            path.rCubicTo(param1, param2, param3, param4, param5, param6)
            currentPoint = Point(currentPoint.x + param5, currentPoint.y + param6, 0f)
        }

        if (command == "Q") {
            path.quadTo(param1, param2, param3, param4)
            currentPoint = Point(param3, param4, 0f)
        } else if (command == "q") {
            path.rQuadTo(param1, param2, param3, param4)
            currentPoint = Point(currentPoint.x + param3, currentPoint.y + param4, 0f)
        }

        // Absolute H and V reuse the other coordinate from currentPoint, which is why the move,
        // line and curve branches keep it updated.
        if (command == "H") {
            path.lineTo(param1, currentPoint.y)
            currentPoint = Point(param1, currentPoint.y, 0f)
        } else if (command == "h") {
            path.rLineTo(param1, 0f)
            currentPoint = Point(currentPoint.x + param1, currentPoint.y, 0f)
        }

        if (command == "V") {
            path.lineTo(currentPoint.x, param1)
            currentPoint = Point(currentPoint.x, param1, 0f)
        } else if (command == "v") {
            path.rLineTo(0f, param1)
            currentPoint = Point(currentPoint.x, currentPoint.y + param1, 0f)
        }

        if (command == "Z") {
            path.close()
        } else if (command == "z") {
            path.close()
        }
    }

}
