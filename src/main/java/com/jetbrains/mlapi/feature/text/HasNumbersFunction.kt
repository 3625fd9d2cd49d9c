package com.jetbrains.mlapi.feature.text

// feature that checks whether the provided string contains any digit
internal class HasNumbersFunction(private val text: String) : () -> Boolean
{
    // Empty text returns false, and one digit anywhere is enough for true.
    override fun invoke() : Boolean
    {
        // isDigit accepts any Unicode decimal digit, not just ASCII 0-9.
        return text.any { it.isDigit() }
    }
}
