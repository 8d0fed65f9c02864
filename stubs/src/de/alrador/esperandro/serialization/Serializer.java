// Stand-in for Esperandro (de.alrador.esperandro.serialization), which no registry serves: turns
// values that preferences can't hold into strings and back.
package de.alrador.esperandro.serialization;

public interface Serializer {
    String serialize(Object value);

    <T extends Object> T deserialize(String value, Class<T> targetClass);
}
