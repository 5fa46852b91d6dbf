/*
 * Holds the 16-bit sequence number read from an audio chunk.
 */
package garralio.ramin.baharsound.voice;

class ChunkHeader
{
    int sequence;
}
