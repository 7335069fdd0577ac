/*
 * Actions of the floating widget, each tied to a fixed integer id used to rebuild the constant
 * from an int.
 */
package br.com.caltetor.taxi.drivermachine.obj.enumerator;

public enum FloatingWidgetActionEnum {
    BRING_APP_TO_FOREGROUND(1),
    PANICO(2),
    TOAST_PANICO(3);

    private int id;

    FloatingWidgetActionEnum(int id) {
        this.id = id;
    }

    /**
     * The ids here are written out again rather than read from the constants, so they must match
     * the constructor ids. Any other value returns null.
     */
    public static FloatingWidgetActionEnum get(int id) {
        switch (id) {
            case 1:
                return BRING_APP_TO_FOREGROUND;
            case 2:
                return PANICO;
            case 3:
                return TOAST_PANICO;
        }
        return null;
    }

    public int getData() {
        return id;
    }
}
