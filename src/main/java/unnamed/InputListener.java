/*
 * Told by InputBox when the player confirms a text (tag = the input box's state).
 */
package unnamed;

public interface InputListener {
    void onInputResult(Object caller, int tag);
}
