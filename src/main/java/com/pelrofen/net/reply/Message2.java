/*
 * Base for the parsed reply messages, plus the parser that splits a response stream into them.
 * parseMessages logs and skips an opening line. It then reads records, each made of three
 * CR-terminated header lines whose text after '=' gives sequence, timestamp and content length.
 * That many content bytes follow, then four separator bytes. A reader over the content goes to a
 * subclass chosen by the number on the content's first "Type:" line. Each subclass constructor
 * reads the remaining content lines and sets its own type code. A failure inside a subclass drops
 * only that message. A bad header number or the end of the stream ends parsing with the messages
 * gathered so far.
 */
package com.pelrofen.net.reply;

import com.pelrofen.api.ApiClient;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.Vector;

/**
 * Fields are package-private so subclass constructors in this package can assign type, from and to
 * directly.
 */
public abstract class Message2 {
    int sequence;
    long timestamp;
    long from;
	long to;
    int type;
    String source;
    /**
     * Stores sequence, timestamp and source only: br isn't read, and type stays 0 unless a
     * subclass sets it.
     */
    public Message2(BufferedReader br, String m_Source, int sequence ,long timestamp)
    {
        this.sequence = sequence;
        this.timestamp = timestamp;
        this.source = m_Source;

    }
    /**
     * Presets type to 2; every subclass that uses this constructor in the shown code assigns its
     * own type afterwards.
     */
    public Message2(int sequence ,long timestamp, String m_Source, long from, long to)
    {
        this.sequence = sequence;
        this.timestamp = timestamp;
        this.type = 2;
        this.source = m_Source;

    }

    public Message2(int sequence, long timestamp,String m_Source)
    {
        this(sequence,timestamp,m_Source,0,0);
    }

    public int getType() {
        return type;
    }


    public int getSequence() {
        return sequence;
    }





    /**
     * Returns the messages parsed before the stream ended or a header failed to parse.
     * NumberFormatException and IOException are printed rather than thrown.
     */
    public static Vector parseMessages(InputStream is)
    {
		Vector messages = new Vector();
        try
        {

            ByteArrayOutputStream output = new ByteArrayOutputStream(32);

			Message2 message;
            int sequence;
            int length;
            byte[] content;
            long timestamp;
			int offset = 0;

            // An empty stream returns an empty Vector at once, and the finally block still closes
            // the stream.
            int ch = is.read();
            if(-1 == ch) {
                return messages;
            }

            loop:
            while(true)
            {
                // The first '\r' ends the opening line, whose text is only logged; everything
                // after it is treated as repeating records.
                if('\r' == ch)
                {
                    // This read takes the '\n' that follows '\r'.
                    ch = is.read();
				
                    String message1 = output.toString();
                    ApiClient.logInfo("read >>" + message1);
                    offset += message1.length() + 2;


                    // ch now holds the first byte of the sequence line, which the header loop
                    // below starts from.
                    ch = is.read();
                    while(true)
                    {
                        if(-1 == ch)
						{
							break loop;
						}
                        output.reset();

                        while('\r' != ch)
						{
							if(-1 == ch)
								break loop;
							output.write(ch);

							ch = is.read();
						}
                        // After each header line, ch holds its trailing '\n'. The next loop writes
                        // that byte into output ahead of the text, which is harmless because only
                        // the part after '=' is parsed.
                        ch = is.read();

                        // parse sequence
                        String message2 = output.toString();
                        ApiClient.logInfo("read >>" + message2);
                        // A line such as "seq=12" gives 12. If there is no '=', indexOf returns
                        // -1, so the whole line is parsed, and that usually throws and ends the
                        // whole parse.
                        sequence = Integer.parseInt(message2.substring(message2.indexOf('=') + 1).trim());
					
                        // parse timestamp =
                        output.reset();
                        while('\r' != ch)
						{
							if(-1 == ch)
								break loop;
							output.write(ch);
							ch = is.read();
						}

                        ch = is.read();

                        String message3 = output.toString();
                        ApiClient.logInfo("read >>" + message3);
                        // Unlike sequence and length, this text isn't trimmed, so a space around
                        // the number raises NumberFormatException and ends the whole parse.
                        timestamp = Long.parseLong(message3.substring(message3.indexOf('=') + 1));
					
                        // parse content length

                        output.reset();

                        while('\r' != ch)
						{
							if(-1 == ch)
								break loop;
							output.write(ch);
							ch = is.read();
						}

                        ch = is.read(); // '\n'

                        String message4 = output.toString();
                        ApiClient.logInfo("read >>" + message4);

                        length = Integer.parseInt(message4.substring(message4.indexOf('=') + 1).trim());

                        // A negative length ends parsing. Zero is allowed and gives empty content,
                        // whose null first line becomes an empty field list, so no message is
                        // built.
                        if(length < 0)
                            break loop;

                        // Content is read until exactly length bytes arrive, because one read may
                        // return fewer. For length 20000, full reads would take 8192, 8192 and
                        // 3616. The starting capacity is capped at 8192 so a large declared length
                        // doesn't allocate it all up front.
                        ByteArrayOutputStream contentBuffer = new ByteArrayOutputStream(Math.min(length, 8192));
                        byte[] chunk = new byte[8192];
                        int remaining = length;
                        while(remaining > 0)
                        {
                            int count = is.read(chunk, 0, Math.min(chunk.length, remaining));
                            // A stream end inside the content ends parsing and drops this record.
                            if(-1 == count)
                                break loop;
                            contentBuffer.write(chunk, 0, count);
                            remaining -= count;
                        }
                        content = contentBuffer.toByteArray();

                        // The bytes are decoded with the platform default charset.
                        String contentStr = new String(content);
                        BufferedReader br = new BufferedReader(new StringReader(contentStr));
                        String line;

                        line = br.readLine();
                        // The first content line is split at every colon, so "Type: 4" gives
                        // "Type" and " 4". A first line of any other form is skipped without
                        // building a message, but its record is still consumed.
                        String[] fields = line == null ? new String[0] : line.split(":");
                        if(fields.length > 1 && fields[0].equals("Type"))
                        {
                            // This parse sits before the inner try, so a non-numeric type number
                            // reaches the outer catch and ends the whole parse.
                            int type = Integer.parseInt(fields[1].trim());
                            try
                            {
                                // Each constructor gets the reader just past the Type line.
                                // Unlisted numbers fall to UnknownMessage, and the source tag
                                // differs only for types 7 and 13.
                                switch(type)
                                {
                                    case 3:
                                        message = new FolderRevisionReply(br,"Camcard_msg",sequence,timestamp);
                                        break;
                                    case 4:
                                        message = new CardMessage(br,"Camcard_msg", sequence , timestamp);
                                        break;
                                    case 5:
                                        message = new CardMessageReply(br,"Camcard_msg", sequence , timestamp);
                                        break;
                                    case 2:
                                        message = new ReadReceiptMessage(br,"Camcard_msg", sequence , timestamp);
                                        break;
                                    case 6:
                                        message = new UserInfoReply(br,"Camcard_msg",sequence , timestamp);
                                        break;

                                    case 1:
                                        message = new TextMessage(br,"Camcard_msg", sequence , timestamp);
                                        break;
                                    case 7:
                                        message = new TaskStatusMessage(br,"DPSMessage",sequence , timestamp);
                                        break;

                                    case 8:
                                        message = new TaskStateMessage(br,"Camcard_msg",sequence , timestamp);
                                        break;

                                    case 9:
                                        message = new UpdatedMessage(br,"Camcard_msg",sequence,timestamp);
                                        break;
                                    case 13:
                                        message = new FeatureMessage(br,"Account_Feature_msg",sequence,timestamp);
                                        break;
                                    case 10:
                                        message = new CidMessage(br, "Camcard_msg",sequence,timestamp);
                                        break;
                                    default:
                                        message = new UnknownMessage(br,"Camcard_msg",sequence,timestamp);
                                        break;

                                }
                                if(message != null)
                                    messages.add(message);
                            }
                            catch(Exception e){
                                // Any exception from a subclass constructor, such as a bad field
                                // number, drops only this message. The separator skip below still
                                // runs, so parsing goes on with the next record.
                                e.printStackTrace();
                            }
                        }
						
                        // skip the four separator bytes after the content
                        is.read();
                        is.read();
                        is.read();
                        is.read();

                        // ch still holds the byte read after the length line
                        continue;
                    }
                }

                if(-1 == ch)
				{
					break;
				}
			
                // Bytes before the first '\r' build up the opening line; if the stream ends before
                // any '\r', no record is parsed.
                output.write(ch);

                ch = is.read();
            }
        }
        catch(NumberFormatException e) {
            e.printStackTrace();
        }
        catch(IOException ioe)
        {
            ioe.printStackTrace();
        } finally {
			try {
				// The stream is closed on every path, including the early return for an empty
				// stream, so the caller can't read from it afterwards.
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

        return messages;
    }

}
