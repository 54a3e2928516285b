package com.nexus.andromeda.ovsdb.jsonrpc.util;

import com.nexus.andromeda.config.ConfigurationHandler;
import com.nexus.andromeda.config.OverallConfiguration;
import com.nexus.andromeda.utils.CircularCharBuffer;

import java.io.InputStream;
import java.io.Reader;
import java.io.Writer;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;
import java.util.Date;

import org.apache.log4j.Logger;
import org.apache.log4j.NDC;

/**
 * Runs in its own thread and reads data from the Socket (or InputStream) as fast as it can, writing it into an
 *  internal CircularCharBuffer whose Reader is handed out via {@link #getReader()}.
 *
 *  <p>Echo Requests found in the inbound data are cut out and answered directly through the JJsonPeer.
 */
public class JpSocketReader extends Thread {
	private Logger log = Logger.getLogger(JpSocketReader.class);

	private static final int DEFAULT_MAX_SINGLE_SOCKET_READ_SIZE = 5000;

	// The following is used if debug logging is on
	private static final int NUM_READS_BEFORE_DUMPING_STATS = 100;

	// Echo Requests arriving on the inbound stream are answered here instead of being passed up.
	private static final String ECHO_REQUEST = "{\"method\":\"echo\",\"params\":[\"\"],\"id\":0}";
	/**
	 * The echo response is sent with this id, so it must stay equal to the id inside ECHO_REQUEST.
	 */
	private static final String ID_FOR_ECHO_REQUEST = "0";			// which is the last thing in the above

	// -----------------------------------------------------------------

	private volatile boolean isClosed = false;

	private InputStream myIs = null;
	private Socket mySocket = null;
	private boolean hasBeenConfigured = false;

	private CircularCharBuffer ringBuffer = null;
	private Reader ringBufferReader = null;
	private Writer ringBufferWriter = null;

	private String myName = null;

	private volatile boolean threadShouldDie = false;

	// Decodes inbound bytes; bytes of a character not yet complete are held in pendingBytes until the next read.
	private final CharsetDecoder inboundDecoder = Charset.defaultCharset().newDecoder()
			.onMalformedInput(CodingErrorAction.REPLACE).onUnmappableCharacter(CodingErrorAction.REPLACE);
	private byte[] pendingBytes = new byte[0];

	/**
	 * This is static, so configure() in any instance sets the read size for every instance.
	 */
	private static int maxSingleSocketReadSize = DEFAULT_MAX_SINGLE_SOCKET_READ_SIZE;

	// The next {date} keeps track of the last data which was read from the inbound socket.
	// It helps the upper-layer to know if the socket is still up or not.
	private volatile Date dateOfLastInput = new Date();

	private int maxCircularBufferSizeSeenRecently = 0;

	private boolean haveEverWrittenAnythingToTheQueue = false;

	/** Only used if debug logging is turned on */
	private StringBuffer readSizes = new StringBuffer("");

	/** Number of read sizes currently held in the above {readSizes} buffer */
	private int readSizesKtr = 0;

	// This is only used so we can send Echo Responses through the JP whenever an inbound chunk contains an Echo Request.
	private JJsonPeer myJp = null;

	/**
	 * This constructor only exists to block construction without a stream or socket.
	 */
	@SuppressWarnings("unused")
	private JpSocketReader() {
		// Make sure we can never be constructed without something to read from
	}

	/**
	 * Reads from the given InputStream instead of a Socket.
	 * 
	 * @param is
	 * @param ownersName
	 */
	public JpSocketReader(InputStream is, String ownersName) {
		mySocket = null;
		myIs = is;
		this.myName = "JpSocketReader_" + ownersName;
	}

	public JpSocketReader(Socket s, String ownersName) {
		mySocket = s;
		this.myIs = configureSocketAndReturnInputStream(mySocket);
		this.myName = "JpSocketReader_" + ownersName;
	}

	public void setJJsonPeer(JJsonPeer jp) {
		myJp = jp;
	}

	public Date getDateOfLastInput() {
		return dateOfLastInput;
	}

	/**
	 * On failure this returns null, so the first available() call in run() throws and the thread
	 * ends.
	 */
	private InputStream configureSocketAndReturnInputStream(Socket s) {
		try {
			InputStream locIs = null;
			locIs = s.getInputStream();
			return locIs;
		} catch (Exception e) {
			log.warn("Caught in configureSocket", e);
			return null;
		}
	}


	/**
	* Create the internal buffer; and all that goes with it .. only done once per instance.
	*/
	private synchronized void configure() {
		if (!this.hasBeenConfigured) {
			this.hasBeenConfigured = true;

			ringBuffer = new CircularCharBuffer(-1, false);

			ringBufferReader = ringBuffer.getReader();
			ringBufferWriter = ringBuffer.getWriter();

			OverallConfiguration oc = ConfigurationHandler.getCurrentConfiguration();
			if (oc != null) {
				maxSingleSocketReadSize = oc.getIntFlagFromOtherInfoWithDefault("JPSR_SingleSocketReadSize",
						DEFAULT_MAX_SINGLE_SOCKET_READ_SIZE);
			} else {
				maxSingleSocketReadSize = DEFAULT_MAX_SINGLE_SOCKET_READ_SIZE;
			}
		}
	}


	/**
	 * This Reader may then be used to read JSON messages out.
	 * @return
	 */
	public Reader getReader() {
		// Calling configure() here lets a caller get the reader before run() starts; configure()
		// runs once, so both paths share one buffer.
		configure();
		return ringBufferReader;
	}

	/**
	 * Used to signal that this reader should die (terminate) as soon as possible.
	 */
	public void close() {
		// isClosed is only set by internalClose(), so a second close() is a no-op.
		if (this.isClosed) {
			return;
		}
		try {
			threadShouldDie = true;
			ringBufferWriter.flush();

			// Give the reading thread a little time to finish before the end mark is written.
			try {Thread.sleep(50);} catch (Exception e) {}
			
			// run() also writes this mark on exit, and writeOutNegativeOne() ignores failures if
			// the writer is already closed by then.
			writeOutNegativeOne();

			// This sets the interrupt flag that the run loop's general catch block checks.
			try {this.interrupt();} catch (Exception e) {}		// for good measure

			internalClose();

			// Dump any leftover read statistics
			if (readSizesKtr > 0) {
				log.trace("On close, Read Sizes for last " + readSizesKtr + " reads: " + readSizes.toString());
				readSizes = new StringBuffer();
				readSizesKtr = 0;
			}
		} catch (Exception e) {
			log.warn("Caught and ignored exception on close " + e.getMessage());
		}
	}
	
	public boolean isClosed() {
		return isClosed;
	}

	private void internalClose() {
		isClosed = true;
		try {ringBufferReader.close();} catch (Exception e) {}
		try {ringBufferWriter.close();} catch (Exception e) {}
	}
	
	/**
	 * Read data from the socket and write it to our local buffer .. just to flush the data thru the pipe.
	 */
	public void run() {

		this.configure();		// make sure the ringBuffer was created .. and so on

		// This buffer is sized after configure(), so it matches the read size in force at start.
		byte[] buf = new byte[maxSingleSocketReadSize];
		int bufContentLen = 0;
		int bufReadLen = 0;
		
		Thread.currentThread().setName(myName);
        NDC.push(myName);
			
		log.trace("Start run loop");
		
		int countAvail = 0;
		String bufAsString = null;

		// This is only used for debugging
		int thisCircularBufferSize = 0;

		boolean didTheExceptionHappenDuringSocketIO = false;
		StringBuffer the1CharReadBuffer = new StringBuffer();		// This is for when we must resort to reading 1 byte at a time ...
		String completeString = "";									// used for the above ... basically, to do the 'cat' into this string buffer
		
		while (!threadShouldDie) {
			try {
				// The flag is true only around stream calls, so the catch block can tell I/O
				// failures from others.
				didTheExceptionHappenDuringSocketIO = true;
				countAvail = this.myIs.available();
				didTheExceptionHappenDuringSocketIO = false;

				if (countAvail > 0) {
					// For example, with 12000 bytes available and a limit of 5000, this reads
					// 5000; the rest comes on the next pass.
					bufReadLen = (countAvail > buf.length) ? buf.length : countAvail;
				} else {
					// With nothing available, a 1-byte read blocks until data arrives or the
					// socket times out; that timeout is ignored below.
					bufReadLen = 1;		// force a 1-byte read; cuz .. where's the data??
					// Nothing more is waiting, so pass on any chars held from earlier 1-byte reads.
					if (the1CharReadBuffer.length() > 0) {
						ringBufferWriter.write(the1CharReadBuffer.toString());
						the1CharReadBuffer = new StringBuffer();
						haveEverWrittenAnythingToTheQueue = true;
					}
				}
				if (log.isDebugEnabled()) {
					readSizes.append("" + bufReadLen + ", ");

					thisCircularBufferSize = ringBuffer.getSize();
					if (thisCircularBufferSize > maxCircularBufferSizeSeenRecently) {
						maxCircularBufferSizeSeenRecently = thisCircularBufferSize;
					}
					if (++readSizesKtr >= NUM_READS_BEFORE_DUMPING_STATS) {
						log.trace("Read Sizes for last " + NUM_READS_BEFORE_DUMPING_STATS + " reads: " + readSizes.toString());
						readSizes = new StringBuffer();
						readSizesKtr = 0;
						log.trace("Max size that the internal buffer has gotten to during those reads = " + maxCircularBufferSizeSeenRecently);
						maxCircularBufferSizeSeenRecently = 0;
					}
				}

				didTheExceptionHappenDuringSocketIO = true;
				bufContentLen = this.myIs.read(buf, 0, bufReadLen);		// blocks, awaiting data
				didTheExceptionHappenDuringSocketIO = false;
				// A -1 means end of stream; dateOfLastInput is still updated for this pass.
				if (bufContentLen == -1) {
					log.debug("Just read a -1 from the socket; so the socket is dead.");
					threadShouldDie = true;
				} else if (bufContentLen == 1) {
					the1CharReadBuffer.append(decodeChunk(buf, 1));		// only add-in the char which was read .. it gets joined with the next bigger read, below
					if (log.isTraceEnabled()) {
						log.trace("Just read 1 char = " + new String(buf, 0, 1));
					}
				} else {
					bufAsString = decodeChunk(buf, bufContentLen);
					if (log.isTraceEnabled()) {
						log.trace("Just read " + bufContentLen + " chars = >" + bufAsString + "<");
					}

					// Here we check to see if the 1-at-a-time buffer needs to be cat'ed with the most recently read buffer .. and then
					//  cut out any Echo Request the complete string contains and answer it.
					if (the1CharReadBuffer.length() > 0) {
						the1CharReadBuffer.append(bufAsString);
						completeString = the1CharReadBuffer.toString();
						the1CharReadBuffer = new StringBuffer();		// and clear this out again for the future
					} else {
						completeString = bufAsString;
					}
					// Only an exact copy of ECHO_REQUEST within one joined chunk is matched; one
					// split across two multi-byte reads, or spaced differently, is passed through.
					if (completeString.contains(JpSocketReader.ECHO_REQUEST)) {		// does it contain the request?
						completeString = completeString.replace(JpSocketReader.ECHO_REQUEST, "");		// yep, so replace it out
						if (myJp != null) {
							myJp.sendOutEchoResponse(JpSocketReader.ID_FOR_ECHO_REQUEST);
							log.trace("Just intercepted and redirected an Echo Request; rest of msg = >"  + completeString + "<");
						} else {
							log.warn("Wanted to send out an Echo Request Response, but I had no JP ?!?!?!?!?");
						}
					}
					// A chunk that held only the Echo Request leaves nothing to write.
					if (completeString.length() > 0) {
						ringBufferWriter.write(completeString);		// we're done mucking with it, so write it out
						haveEverWrittenAnythingToTheQueue = true;
					}
				}

				// Make sure to mark the moment-in-time that we just got some data .. and are now processing it.
				dateOfLastInput = new Date();

			} catch (SocketTimeoutException ste) {
				// ignore the timeout, but only if it happened while doing a 1-BYTE blocking read on an availability of 0 data from a read
				if (bufReadLen == 1) {
					// Timing out on the idle 1-byte read is normal; a timeout on any larger read
					// ends the thread.
					log.debug("Ignoring socket timeout which occured while doing a blocking, 1-byte read");
				} else {
					log.warn("Socket Timeout Exception occurred !!", ste);
					threadShouldDie = true;
				}
			} catch (Exception e) {
				// Thread.interrupted() also clears the flag.
				if (Thread.interrupted()) {
					log.warn("Thread has been interrupted .. and so should die");
					threadShouldDie = true;
				} else {
					log.warn("Caught in main loop", e);
					// Failures outside stream calls, such as a ring buffer write, are logged and
					// the loop goes on.
					if (didTheExceptionHappenDuringSocketIO) {
						log.warn("Thread should die due to exception above");
						threadShouldDie = true;
					}
				}
			}
		}
		
		// We're going down, so tell anyone waiting on us ... that we're done.
		try {
			// If the stream ended before any data reached the buffer, this is logged as a warning.
			if (haveEverWrittenAnythingToTheQueue) {
				log.info("Writing out the -1 aka End mark into the Circular Buffer ...");
			} else {
				log.warn("Writing out the -1 aka End mark into the Circular Buffer ... but never wrote ANY GOOD DATA to it!");
				log.warn("Maybe certs are bad ???????????");
			}
			writeOutNegativeOne();
			// Closing the writer lets the reader see -1 once the data is drained.
			ringBufferWriter.close();
		} catch (Exception e) {
			log.info("Except happened while writing the end mark " + e.getMessage());
		}
		
		log.debug("Exiting thread");
		NDC.pop();
	}

	private String decodeChunk(byte[] buf, int len) {
		ByteBuffer in = ByteBuffer.allocate(pendingBytes.length + len);
		in.put(pendingBytes).put(buf, 0, len);
		in.flip();
		CharBuffer out = CharBuffer.allocate((int) (in.remaining() * inboundDecoder.maxCharsPerByte()) + 2);
		inboundDecoder.decode(in, out, false);
		pendingBytes = new byte[in.remaining()];
		in.get(pendingBytes);
		out.flip();
		return out.toString();
	}

	private void writeOutNegativeOne() {
		try {
			// The reader side must recognise this end mark. It is the single byte -1 decoded with
			// the platform default charset, so the resulting char depends on that charset.
			byte[] buf = new byte[2];
			buf[0] = -1;
			String bufAsString = new String(buf, 0, 1);
			ringBufferWriter.write(bufAsString);
		} catch (Exception e) {
		}
	}

	
	
}
