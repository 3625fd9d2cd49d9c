/*
 * Entry points to the ids DSL: ids builds a fresh message, and copy starts from an existing
 * message's values and applies the block.
 */
package org.jetbrains.completion.full.line.local.server.stubs

inline fun ids(block: idsKt.Dsl.() -> Unit): OnnxNative.ids =
    idsKt.Dsl._create(OnnxNative.ids.newBuilder()).apply { block() }._build()

public inline fun OnnxNative.ids.copy(block: idsKt.Dsl.() -> Unit): OnnxNative.ids =
    idsKt.Dsl._create(this.toBuilder()).apply { block() }._build()
