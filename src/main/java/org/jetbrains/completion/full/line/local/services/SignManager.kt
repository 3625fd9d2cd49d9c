/*
 * Application service that checks the native server binary against a detached signature before it
 * is used. verify reads the whole binary and signature files and checks them with SHA-512 over
 * RSA, using a public key loaded once from a bundled PEM resource. A mismatch or key or signature
 * error is reported as VerifyException, and tests can turn the check off only for the duration of
 * a block.
 */
package org.jetbrains.completion.full.line.local.services

import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import java.io.File
import java.io.InputStream
import java.security.InvalidKeyException
import java.security.KeyFactory
import java.security.PublicKey
import java.security.Signature
import java.security.SignatureException
import java.security.spec.X509EncodedKeySpec
import java.util.Base64
import kotlin.io.buffered
import kotlin.io.readText
import org.jetbrains.annotations.TestOnly

/**
 * Allows to verify sign for some content
 */
@Service
internal class SignManager {
    /**
     * When true, verify returns at once without reading either file; it is set only inside
     * suppressChecks.
     */
    private var suppressChecks = false

    /**
     * Verifies the [serverPath] file against the sign stored in [serverSignPath]
     */
    fun verify(serverPath: File, serverSignPath: File) {
        if (suppressChecks) return

        val signature = Signature.getInstance(SIGNATURE_ALGORITHM)

        // handle turns InvalidKeyException and SignatureException into VerifyException, while I/O
        // errors from reading the files and other throwables pass through unchanged.
        val verified = handle {
            signature.apply {
                initVerify(defaultKey)
                update(serverPath.readBytes())
            }.verify(serverSignPath.readBytes())
        }
        // A well-formed signature that does not match the content makes verify return false rather
        // than throw, so that case is raised here.
        if (!verified) throw VerifyException(IllegalStateException("Wrong sign"))
    }

    /**
     * Allows to disable checks withing [block] (FOR TESTS ONLY)
     */
    @TestOnly
    fun suppressChecks(block: () -> Unit) {
        suppressChecks = true
        try {
            block()
        }
        finally {
            // Reset in finally so that an exception thrown by block does not leave checks
            // disabled.
            suppressChecks = false
        }
    }
    
    /**
     * Thrown when the sign verification fails
     */
    class VerifyException(cause: Throwable) : RuntimeException(cause)

    private inline fun <T> handle(block: () -> T): T {
        try {
            return block()
        } catch (e: Throwable) {
            throw when(e) {
                is InvalidKeyException, is SignatureException -> VerifyException(e)
                else -> throw e
            }
        }
    }

    companion object {
        private const val SIGNATURE_ALGORITHM = "SHA512withRSA"

        /**
         * Public key of the release signer, read from a bundled resource
         */
        private val defaultKey: PublicKey by lazy {
            SignManager::class.java.classLoader.getResourceAsStream("keys/verify-key.pub")
                ?.readPublicKey() ?: error("Missing key file")
        }

        fun getInstance(): SignManager {
            return service()
        }

        internal fun InputStream.readPublicKey(): PublicKey {
            // Drops the first and last lines, the PEM header and footer, and joins the remaining
            // Base64 lines into one string before decoding it as X.509 key data.
            val content = reader().buffered().readText().lines().drop(1).dropLast(1).joinToString("")
            val spec = X509EncodedKeySpec(Base64.getDecoder().decode(content))
            val kf = KeyFactory.getInstance("RSA")

            return kf.generatePublic(spec)
        }
    }
}
