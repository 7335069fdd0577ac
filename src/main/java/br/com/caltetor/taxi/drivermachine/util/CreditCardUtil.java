/*
 * Decides a card network from the leading digits of a card number and checks the number's length
 * against that network. identificarCartao picks a CartaoCreditoEnum value from the prefix, and
 * getBandeira then asks that value, through ehValido, whether the length fits before returning its
 * display name. Both switches inside the enum branch on the integer code stored in each constant,
 * not on the constant's position.
 */
package br.com.caltetor.taxi.drivermachine.util;

public class CreditCardUtil {

    /**
     * Returns the display name only when a network was found and the length check passes;
     * otherwise it returns an empty string, never null.
     */
    public static String getBandeira(String creditCardNumber){
        CartaoCreditoEnum cce = identificarCartao(creditCardNumber);

        if (cce != null && cce.ehValido(creditCardNumber))
            return cce.getBandeira();

        return "";
    }

    public static CartaoCreditoEnum identificarCartao(String creditCardNumber) {
        // Rejects the input, returning null, when Util.ehVazio flags it or it has fewer than 13
        // characters, so the later substring(0, 4) call always has enough characters.
        if (Util.ehVazio(creditCardNumber) || creditCardNumber.length() < 13) {
            return null;
        }

        if (!Util.ehNumeroValido(creditCardNumber)) {
            return null;
        }

        // Primeiro nr (Visa começa com nr 4) identifica a bandeira
        if ("4".equals(creditCardNumber.substring(0, 1)))
            return CartaoCreditoEnum.VISA;

        // dois primeiros nrs
        int digitoUm = Integer.parseInt(creditCardNumber.substring(0, 2));

        // Worked case: a 15-digit number starting with 37 skips the Visa check, gets digitoUm =
        // 37, misses the 51–55 and 36/38 ranges and returns AMEX; ehValido then sees length 15, so
        // getBandeira gives "Amex".
        if ((digitoUm >= 51) && (digitoUm <= 55))
            return CartaoCreditoEnum.MASTERCARD;

        if ((digitoUm == 36) || (digitoUm == 38))
            return CartaoCreditoEnum.DINERSCLUB;

        if ((digitoUm == 34) || (digitoUm == 37))
            return CartaoCreditoEnum.AMEX;

        if (digitoUm == 35)
            return CartaoCreditoEnum.JCB;

        // Must run before the Hipercard test, because a number starting with 6011 or 65 would
        // otherwise fall into the catch-all for a leading 6.
        if ((digitoUm == 65) || "6011".equals(creditCardNumber.substring(0, 4)))
            return CartaoCreditoEnum.DISCOVER;


        // Any remaining number whose first digit is 6 or 1 becomes Hipercard; other prefixes, such
        // as a leading 2, reach the final null.
        if ("6".equals(creditCardNumber.substring(0, 1)) || "1".equals(creditCardNumber.substring(0, 1)))
            return CartaoCreditoEnum.HIPERCARD;


        return null;
    }

    /**
     * Each constant carries an integer code from 1 to 7, and both switches below branch on that
     * code.
     */
    public enum CartaoCreditoEnum {

        VISA(4),
        MASTERCARD(5),
        HIPERCARD(1),
        AMEX(3),
        DINERSCLUB(2),
        JCB(6),
        DISCOVER(7);

        private int cartao;

        CartaoCreditoEnum(int c){
            this.cartao = c;
        }

        /**
         * Identifica se a quantidade de digitos do cartao eh a mesma que tem na bandeira identificada
         * @param numeroCartao
         * @return
         */
        public boolean ehValido(String numeroCartao){
            // Hipercard accepts any length; every other code compares the length against fixed
            // values, and an unknown code returns false.
            switch(cartao){
                case 1://Hipercard
                    return true;
                case 2://Diners Club
                    return (numeroCartao.length() == 16);
                case 3://Amex
                    return (numeroCartao.length() == 15);
                case 4://Visa
                    return (numeroCartao.length() == 13 || numeroCartao.length() == 16);
                case 5://MasterCard
                    return (numeroCartao.length() == 13);
                case 6://JCB
                    return (numeroCartao.length() == 13);
                case 7://Discover
                    return (numeroCartao.length() == 13);
                default:
                    return false;
            }
        }

        public String getBandeira(){
            String bandeira = "";

            // Maps the code to the label shown to users; an unmatched code falls through to an
            // empty string.
            switch(cartao){
                case 1://Hipercard
                    bandeira = "Hipercard";
                    break;
                case 2://Diners Club
                    bandeira = "Diners Club";
                    break;
                case 3://Amex
                    bandeira = "Amex";
                    break;
                case 4://Visa
                    bandeira = "Visa";
                    break;
                case 5://MasterCard
                    bandeira = "MasterCard";
                    break;
                case 6://JCB
                    bandeira = "JCB";
                    break;
                case 7://Discover
                    bandeira = "Discover";
                    break;
                default:
                    bandeira = "";
                    break;
            }

            return bandeira;
        }
    }
}
