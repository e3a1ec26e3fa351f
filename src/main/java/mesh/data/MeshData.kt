/*
 * Serializable mesh holding three float arrays named positions, normals and uvs, with equality
 * based on array contents.
 */
package mesh.data

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class MeshData(
    var positions: FloatArray,
    var normals: FloatArray,
    var uvs: FloatArray
) : Serializable {

    /**
     * The generated data-class equals would compare arrays by reference, so this compares them
     * element by element. The exact class check rejects null and other types.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (MeshData::class.java != other?.javaClass) return false
        other as MeshData
        if (!positions.contentEquals(other.positions)) return false
        if (!normals.contentEquals(other.normals)) return false
        if (!uvs.contentEquals(other.uvs)) return false
        return true
    }

    /**
     * Combines the three content hashes with the usual 31 multiplier, so meshes that are equal by
     * content also hash alike.
     */
    override fun hashCode(): Int {
        var result = positions.contentHashCode()
        result = 31 * result + normals.contentHashCode()
        result = 31 * result + uvs.contentHashCode()
        return result
    }

    companion object {
        /**
         * A fixed serial version keeps serialized meshes readable as long as this value is
         * unchanged.
         */
        const val serialVersionUID: Long = -4999608345973660284L
    }
}
