/*
 * Models a JSON value as a closed set of variants and converts between kotlinx.serialization JSON
 * trees and mlapi Feature objects. The companion's fromJsonElement reads null, primitives and flat
 * numeric arrays into variants. Each variant turns back into a JsonElement with toJsonElement, or
 * into a named Feature with toFeature. Numbers keep their source text instead of a parsed value,
 * so writing them back reproduces the same digits. Object and ObjectArray build their features
 * recursively from their children.
 */
package com.jetbrains.mlapi.feature.json

import com.jetbrains.mlapi.feature.BooleanFeatureHolder
import com.jetbrains.mlapi.feature.Feature
import com.jetbrains.mlapi.feature.FeatureDeclaration
import com.jetbrains.mlapi.feature.NullFeatureHolder
import com.jetbrains.mlapi.feature.StringFeatureHolder
import com.jetbrains.mlapi.logs.ObjectArrayDeclaration
import com.jetbrains.mlapi.logs.ObjectArrayFeature
import com.jetbrains.mlapi.logs.ObjectFeature
import com.jetbrains.mlapi.logs.ObjectFeatureDeclaration
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.JsonUnquotedLiteral
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.floatOrNull
import kotlinx.serialization.json.jsonPrimitive

sealed interface JsonFeature {
  fun toJsonElement(): JsonElement
  fun toFeature(name: kotlin.String): Feature

  sealed interface Primitive : JsonFeature

  /**
   * Integer and Floating both expose their text through numberString, so an array can switch
   * between the two kinds without reparsing.
   */
  sealed interface Number : Primitive {
    val numberString: kotlin.String
  }

  data class String(val value: kotlin.String) : Primitive {
    override fun toJsonElement(): JsonElement = JsonPrimitive(value)
    override fun toFeature(name: kotlin.String): Feature = StringFeatureHolder(value, FeatureDeclaration.string(name))
  }

  data class Integer(val asIntegerString: kotlin.String) : Number {
    override val numberString: kotlin.String
      get() = asIntegerString

    /**
     * The text is written unquoted, so "9999999999" or "1e3" comes out exactly as it was read,
     * with no rounding through a Kotlin number type.
     */
    override fun toJsonElement(): JsonElement = JsonUnquotedLiteral(asIntegerString)
    override fun toFeature(name: kotlin.String): Feature = JsonIntegerFeature(name, asIntegerString)
  }

  data class Floating(val asFloatString: kotlin.String) : Number {
    override val numberString: kotlin.String
      get() = asFloatString

    override fun toJsonElement(): JsonElement = JsonUnquotedLiteral(asFloatString)
    override fun toFeature(name: kotlin.String): Feature = JsonFloatingFeature(name, asFloatString)
  }

  data class Boolean(val value: kotlin.Boolean) : Primitive {
    override fun toJsonElement(): JsonElement = JsonPrimitive(value)
    override fun toFeature(name: kotlin.String): Feature = BooleanFeatureHolder(value, FeatureDeclaration.boolean(name))
  }

  data object Null : Primitive {
    override fun toJsonElement(): JsonElement = JsonNull
    override fun toFeature(name: kotlin.String): Feature = NullFeatureHolder(name)
  }

  sealed interface Nested : JsonFeature

  data class IntegerArray(val items: List<Integer>) : Nested {
    override fun toJsonElement(): JsonElement = JsonArray(items.map { it.toJsonElement() })
    override fun toFeature(name: kotlin.String): Feature = JsonIntegerArrayFeature(name, items)
  }

  /**
   * Has no state, so equals treats every EmptyArray as equal to every other, and hashCode gives
   * the same value for all of them.
   */
  class EmptyArray : Nested {
    override fun toJsonElement(): JsonElement = JsonArray(emptyList())
    override fun toFeature(name: kotlin.String): Feature = JsonEmptyArrayFeature(name)

    override fun equals(other: Any?): kotlin.Boolean {
      if (this === other) return true
      if (other !is EmptyArray) return false

      return true
    }

    override fun hashCode(): Int {
      return javaClass.hashCode()
    }
  }

  data class FloatingArray(val items: List<Floating>) : Nested {
    override fun toJsonElement(): JsonElement = JsonArray(items.map { it.toJsonElement() })
    override fun toFeature(name: kotlin.String): Feature = JsonFloatingArrayFeature(name, items)
  }

  data class Object(val fields: Map<kotlin.String, JsonFeature>) : Nested {
    override fun toJsonElement(): JsonObject = JsonObject(fields.mapValues { (_, v) -> v.toJsonElement() })
    /**
     * Each map entry becomes a child feature named by its key, and the object's declaration is the
     * list of those children's signatures, in map iteration order.
     */
    override fun toFeature(name: kotlin.String): Feature.Object {
      val features = fields.map { it.value.toFeature(it.key) }.toList()
      val signatures = features.map { it.signature }
      val declaration = ObjectFeatureDeclaration(name, signatures)
      return ObjectFeature(declaration, features)
    }
  }

  data class ObjectArray(val items: List<Object>) : Nested {
    override fun toJsonElement(): JsonArray = JsonArray(items.map { it.toJsonElement() })
    override fun toFeature(name: kotlin.String): Feature.ObjectArray {
      // Items have no names of their own, so each one is named by its position: "0", "1", and so
      // on.
      val features = items.mapIndexed { index, jsonFeature -> jsonFeature.toFeature(index.toString()) }
      // The shared element declaration merges the member signatures of every item and removes
      // duplicates by equality. For example, items with fields {a} and {a, b} produce one element
      // declaration listing a and b.
      val elementSignature =
        ObjectFeatureDeclaration("element", features.map { it.signature }.filterIsInstance<ObjectFeatureDeclaration>().flatMap { it.signatures }.distinct())
      val declaration = ObjectArrayDeclaration(name, elementSignature)
      return ObjectArrayFeature(declaration, features)
    }
  }

  companion object {
    /**
     * Only handles JSON null, primitives and arrays of primitives; a JSON object falls through to
     * the error at the end.
     */
    fun fromJsonElement(element: JsonElement): JsonFeature {
      if (element is JsonNull) {
        return Null
      }
      if (element is JsonPrimitive) {
        if (element.content == "NaN") {

        }
        else if (element.content == "NaN") {

        }
        return toPrimitiveValue(element)
      }
      if (element is JsonArray) {
        // Every array element must be a primitive that parses as a number; a nested array or
        // object throws IllegalArgumentException.
        val primitives = element.map {
          when (it) {
            is JsonPrimitive -> {
              // toNumericValue reads the raw content, so a quoted "5" inside an array still
              // becomes Integer, while "abc" or null fails.
              toNumericValue(it.jsonPrimitive)
            }
            else -> throw IllegalArgumentException("Value $element can't be processed, as its value is not a primitive: $it")
          }
        }
        // An empty array cannot be classed as integer or floating, so it gets its own variant.
        if (primitives.isEmpty()) {
          return EmptyArray()
        }
        // Any floating element makes the whole array floating; otherwise it is integer
        return if (primitives.any { it is Floating }) {
          FloatingArray(primitives.map { Floating(it.numberString) })
        }
        else {
          IntegerArray(primitives.map { Integer(it.numberString) })
        }
      }
      error("Unsupported field type: $element")
    }

    /**
     * Checks integers before floats because "3" also parses as a float. A value fits as Integer if
     * it fits in Long, for example 9999999999.
     */
    private fun toNumericValue(primitive: JsonPrimitive): Number {
      val asFloat = primitive.floatOrNull
      val asDouble = primitive.doubleOrNull
      val asInt = primitive.content.toIntOrNull()
      val asLong = primitive.content.toLongOrNull()
      return when {
        asInt != null || asLong != null -> Integer(primitive.content)
        asFloat != null || asDouble != null -> Floating(primitive.content)
        else -> error("Json field '$primitive' is not a number")
      }
    }

    private fun toPrimitiveValue(primitive: JsonPrimitive): Primitive {
      val asFloat = primitive.floatOrNull
      val asDouble = primitive.doubleOrNull
      val asInt = primitive.content.toIntOrNull()
      val asLong = primitive.content.toLongOrNull()
      val asBoolean = primitive.booleanOrNull
      return when {
        // isString is checked first so that a quoted "42" stays a String instead of becoming
        // Integer.
        primitive.isString -> String(primitive.content)
        asInt != null || asLong != null -> Integer(primitive.content)
        // This branch catches decimal and exponent forms such as 2.5 or 1e3, which fail both
        // integer parses.
        asFloat != null || asDouble != null -> Floating(primitive.content)
        // Reached only when the unquoted content is not numeric, so true and false become Boolean
        // here and any other literal falls to the error.
        asBoolean != null -> Boolean(asBoolean)
        else -> error("Unsupported primitive field type: $primitive")
      }
    }
  }
}
