package com.cmic.sso.sdk.d.a;

import java.io.IOException;

/**
 * Thrown by ChunkDecoder.decodeChunk at the end of the input.
 */
public class ChunkException extends IOException {
}
