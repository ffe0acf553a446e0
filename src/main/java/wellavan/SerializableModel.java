/*
 * Empty abstract base that marks its subclasses as serializable and adds no members.
 */
package wellavan;

import java.io.Serializable;

public abstract class SerializableModel implements Serializable {

}
