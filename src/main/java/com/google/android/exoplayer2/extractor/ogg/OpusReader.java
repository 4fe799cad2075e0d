/*
 * Reads Opus audio carried in an Ogg stream. verifyBitstreamType checks for the
 * identification-header magic bytes. On its first call, readHeaders builds the audio Format from
 * the identification header. On later calls it reports whether a packet begins with the four bytes
 * "Opus". preparePayload then gives each audio packet's duration in granules, taken from its TOC
 * byte. The headerRead flag links these steps and is cleared only by reset(true).
 */
package com.google.android.exoplayer2.extractor.ogg;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.util.MimeTypes;
import com.google.android.exoplayer2.util.ParsableByteArray;
import com.google.android.exoplayer2.util.Util;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * {@link StreamReader} to extract Opus data out of Ogg byte stream.
 */
final class OpusReader extends StreamReader {

  private static final int SAMPLE_RATE = 48000;
  private static final int OPUS_TYPE = Util.getIntegerCodeForString("Opus");
  private static final byte[] ID_HEADER =
      new byte[] {'O', 'p', 'u', 's', 'H', 'e', 'a', 'd'};
  /**
   * At the fixed 48 kHz rate, 3840 samples is 80 ms of pre-roll.
   */
  private static final int SEEK_PREROLL_SAMPLES = 3840;

  private boolean headerRead;

  public static boolean verifyBitstreamType(ParsableByteArray packet) {
    // A packet shorter than the magic is rejected without consuming any bytes.
    if (packet.bytesLeft() < ID_HEADER.length) {
      return false;
    }
    byte[] header = new byte[ID_HEADER.length];
    packet.readBytes(header, 0, header.length);
    return Arrays.equals(header, ID_HEADER);
  }

  @Override
  protected void reset(boolean headerData) {
    super.reset(headerData);
    if (headerData) {
      headerRead = false;
    }
  }

  @Override
  protected long preparePayload(ParsableByteArray packet) {
    return convertTimeToGranule(getPacketDurationUs(packet.getData()));
  }

  @Override
  protected boolean readHeaders(ParsableByteArray packet, long position, SetupData setupData)
      throws IOException {
    if (!headerRead) {
      byte[] metadata = Arrays.copyOf(packet.getData(), packet.limit());
      // Byte 9 is the channel count and bytes 10 to 11 hold the little-endian pre-skip; for
      // example 0x38 then 0x01 gives 0x0138 = 312 samples.
      int channelCount = metadata[9] & 0xFF;
      int preskip = ((metadata[11] & 0xFF) << 8) | (metadata[10] & 0xFF);
      // The order is the full header, then the pre-skip delay, then the seek pre-roll, each as an
      // 8-byte long.
      List<byte[]> initializationData = new ArrayList<>(3);
      initializationData.add(metadata);
      appendCodecDelay(initializationData, preskip);
      appendCodecDelay(initializationData, SEEK_PREROLL_SAMPLES);
      setupData.format =
          Format.createAudioSampleFormat(
              null,
              MimeTypes.AUDIO_OPUS,
              null,
              Format.NO_VALUE,
              Format.NO_VALUE,
              channelCount,
              SAMPLE_RATE,
              initializationData,
              null,
              0,
              null);
      headerRead = true;
      return true;
    } else {
      // The first four bytes are compared as one big-endian int, and the position is rewound so
      // the packet is left unread.
      boolean headerPacket = packet.readInt() == OPUS_TYPE;
      packet.setPosition(0);
      return headerPacket;
    }
  }

  private void appendCodecDelay(List<byte[]> initializationData, int preskip) {
    // The multiply is done in long to avoid int overflow; 312 samples gives 312 * 1e9 / 48000 =
    // 6,500,000 ns, and 3840 gives 80,000,000 ns.
    long codecDelayNanos = (preskip * 1000000000L) / SAMPLE_RATE;
    initializationData.add(
        ByteBuffer.allocate(8).order(ByteOrder.nativeOrder()).putLong(codecDelayNanos).array());
  }

  /**
   * Returns the duration of the packet in microseconds, read from its TOC byte.
   */
  private long getPacketDurationUs(byte[] packet) {
    int toc = packet[0] & 0xFF;
    int frames;
    // The low two TOC bits give the frame count: code 0 is one frame, codes 1 and 2 are two
    // frames, and code 3 takes the count from the low six bits of the next byte.
    switch (toc & 0x3) {
      case 0:
        frames = 1;
        break;
      case 1:
      case 2:
        frames = 2;
        break;
      default:
        frames = packet[1] & 0x3F;
        break;
    }
    // The top five bits choose the frame size in microseconds. For config 16 and above it is 2500
    // shifted by the low two bits. Configs 12 to 15 give 10 or 20 ms, and the rest give 10, 20, 40
    // or 60 ms. For example, TOC 0xFC has config 31 and one frame, which makes 20000 us.
    int config = toc >> 3;
    int length = config & 0x3;
    return (long) frames * (config >= 16
        ? 2500 << length
        : config >= 12
        ? 10000 << (length & 0x1)
        : length == 3 ? 60000 : 10000 << length);
  }

}
