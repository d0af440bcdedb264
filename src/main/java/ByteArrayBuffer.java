/*
 * Gives getBuffer access to the internal array without copying; only its first size() bytes hold
 * data.
 */
import java.io.ByteArrayOutputStream;

final class ByteArrayBuffer extends ByteArrayOutputStream
{
    public ByteArrayBuffer(int size)
    {
        super(size);
    }

    public final byte[] getBuffer()
    {
        return buf;
    }
}
