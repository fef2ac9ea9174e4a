/*
 * Holds the fixed codes, dates, percentages, thresholds, text separators and keys shared by the
 * validation code, plus lookup tables built once when the class loads. The static block fills four
 * tables: identification type to allowed beneficiary codes, dividend type to allowed beneficiary
 * codes, dividend type to a residence code, and year to a company rate. It also fills the list of
 * dividend types held in tarifaTipoDividendo. All tables are public, static, mutable collections,
 * so a change made by any caller is seen by every other caller.
 */
package ec.gob.sri.anexo.adi.validacion.util;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Constantes {

    public static final String MD5 = "MD5";

    /**
     * These are two-digit strings and not booleans, so VALOR_SI.equals(VALOR_01) is true.
     */
    public static final String VALOR_SI = "01";
    public static final String VALOR_NO = "02";
    public static final String DATOS = "DATOS";

    // tipos de identificacion.

    public static final String RUC = "R";
    /**
     * The static block keys tipoIdentificacion with the literals "R", "C", "P" and "E" rather than
     * these constants, so a changed code must be changed in both places.
     */
    public static final String CEDULA = "C";
    public static final String PASAPORTE = "P";
    public static final String ID_EXTERIOR = "E";

    /**
     * Maps an identification letter to its allowed beneficiary codes; get returns null for any
     * letter not put in the static block, for example a lowercase "r".
     */
    public static Map<String,List<String>> tipoIdentificacion = new HashMap<String, List<String>>();
    /**
     * Maps a dividend code from "01" to "13" to the beneficiary codes allowed with it; membership
     * is tested by list contents, so the order of adds does not matter.
     */
    public static Map<String,List<String>> tipoDividendo = new HashMap<String, List<String>>();
    /**
     * Holds only five keys ("02", "03", "04", "08", "11"); get returns null for every other
     * dividend code.
     */
    public static Map<String,String> tipoDividendoResidencia = new HashMap<String, String>();
    /**
     * Used as scratch space while the static block builds each list; after loading it refers to
     * the same list object stored under key "13" of tipoDividendo, so a change through either is
     * seen in both.
     */
    public static List<String> tipoBeneficiario = new ArrayList<String>();
    public static List<String> tarifaTipoDividendo = new ArrayList<String>();

    // TIPO DE CONTRIBUYENTE CODIGO

    public static final String PERSONA_NATURAL = "02";
    /**
     * Contributor codes "01" to "06" and the codes "01" to "12" below reuse the same strings: "02"
     * is PERSONA_NATURAL here but PN_RESIDENTE_EXTERIOR below, so compare a value only within one
     * group.
     */
    public static final String SOCIEDAD = "01";
    public static final String SUCESION_INDIVISA = "03";
    public static final String ESTABLECIMIENTO_PERMANENTE_RESIDENTE_EXTERIOR = "04";
    public static final String EXTABLECIMIENTO_PERMANENTE_NO_DOMICILIADA = "05";
    public static final String SUCURSAL_SOCIEDAD_EXTRANJERA_ECUADOR = "06";

    /**
     * The strings "01" to "12" in this group are the same strings held in the beneficiary lists
     * built in the static block.
     */
    public static final String PN_RESIDENTE_ECUADOR = "01";

    public static final String PN_RESIDENTE_EXTERIOR = "02";

    public static final String ESTAB_PERMANENTE_ECUADOR_BASE_FIJA = "03";

    public static final String SOCIEDAD_DOMICILIADA_ECUADOR = "04";

    public static final String SUCURSAL_SOCIEDAD_EXTRAN = "05";

    public static final String SOCIEDAD_DOMICI_ECUADOR = "06";

    public static final String SOC_EXTRANJERA_NO_DOM_ECUADOR = "07";

    public static final String ESTAB_PERMANENTE_EXTERIOR_ECUADOR = "08";

    public static final String SOC_RESID_PARAISO_FISCAL = "09";

    public static final String SUCESIONES_INDIVISAS = "10";

    public static final String SOC_EXTRANJERA_DOM_ECUADOR = "11";

    public static final String ESTA_PERMANENTE_EXTERIOR_PER_NAT_ECUADOR = "12";

    // TIPO DIVIDEN
    public static final String SOCIEDAD_COTIZA_ACCIONES_BOLSA_VALORES = "02";

    /**
     * SOCIEDAD_COTIZA_ACCIONES_BOLSA_VALORES above and the code on the next line both hold "02".
     */
    public static final String DIVIDENDO_GRAVADO_PN_RESIDENTE_ECUADOR = "01";

    public static final String DIVIDENDO_GRAVADO_ACCIONES_PARTICIPACIONES_SIMILARES = "02";

    public static final String DIVIDENDO_GRAVADO_SOCIEDAD_DOMICILIADA_PARAISO_FISCAL = "03";

    public static final String DIVIDENDO_GRAVADO_ENTIDADES_ECONOMIA_POPULAR_SOLIDARIA = "04";

    public static final String DIVIDENDO_EXENTO_PN_NO_RESIDENTE_ECUADOR = "05";

    public static final String DIVIDENDO_EXENTO_DISTRIBUIDO_ACCIONES_PARTICIPACIONES_SIMILARES = "06";

    public static final String DIVIDENDO_EXENTO_SOCIEDAD_DOMICILIADA_ECUADOR = "07";

    public static final String DIVIDENDO_EXENTO_SOCIEDAD_DOMICILIADA_EXTERIOR = "08";

    public static final String DIVIDENDO_EXENTO_ENTIDADES_ECONOMIA_POPULAR_SOLIDARIA = "09";

    public static final String DIVIDENDO_GRAVADO_SOCIEDAD_DOMICILIADA_EXTERIOR_BENEF_EFECTIVO = "10";

    public static final String DIVIDENDO_EXENTO_SOCIEDAD_BANANERA = "11";

    public static final String DIVIDENDO_INC_CAPITAL_REINVERSION_UTILIDADES = "12";

    public static final String BENEFICIOS_EXENTOS_DISTRIBUIDOS_FIDEICOMISOS = "13";


    //TIPO DE DIVIDENDO DISTRIBUIDO

    public static final String DIV_DISTRIB_GENERADO_SOCIEDAD_INFORMANTE = "01";

    public static final String DIV_DISTRIB_MAS_DE_UNA_SOCIEDAD = "02";

    // FECHA DE VALIDACIONES

    public static final String FECHA_01_ENERO_2015 = "01/01/2015";
    /**
     * Comparing these dd/MM/yyyy strings as text orders them by day first:
     * "31/07/2015".compareTo("01/08/2015") is positive, even though July comes before August, so
     * parse them before comparing dates.
     */
    public static final String FECHA_31_JULIO_2015 = "31/07/2015";
    public static final String FECHA_01_AGOSTO_2015 = "01/08/2015";

    public static final String PAIS_ECUADOR = "593";
    public static final String PAIS_GENERAL = "999";

    /**
     * These strings have the same shape as the output of FORMATO_DECIMAL. DecimalFormat uses the
     * default locale's separator, though, so in a locale with a decimal comma 35 formats as
     * "35,00" and does not equal "35.00".
     */
    public static final String PORCENTAJE_MAXIMO = "100.00";

    public static final String PORCENTAJE_RETENCION_35 = "35.00";

    public static final String PORCENTAJE_CERO = "0.00";

    public static final int VALOR_2 = 2;
    public static final int VALOR_10 = 10;
    public static final int VALOR_100 = 100;
    public static final double VALOR_O = 0.0;
    /**
     * 0.01, 0.05 and 0.10 have no exact binary double value, so arithmetic with them carries small
     * rounding errors, e.g. 0.1 * 3 is 0.30000000000000004.
     */
    public static final double VALOR_100000 = 100000.00;
    public static final double PORCENTAJE_001 = 0.01;
    public static final double VALOR_200000 = 200000.00;
    public static final double PORCENTAJE_005 = 0.05;

    public static final double VALOR_1000 = 1000.00;
    public static final double VALOR_6000 = 6000.00;
    public static final double PORCENTAJE_010 = 0.10;

    /**
     * Blank final field: the compiler requires the static block to assign it exactly once.
     */
    public static final ThreadSafeSimpleDateFormat TH_SAFE_SIMPLE_DF;

    public static final String VALOR_COMA_DUPL = ", ";

    /**
     * These are boxed Integers, and == between Integer objects outside the cached range -128 to
     * 127 compares references, so compare with equals or intValue.
     */
    public static final Integer ANIO_GEN_UTIL_MIN = 2010;
    public static final Integer ANIO_GEN_UTIL_2000 = 2000;

    public static final double PORCENTAJE_007 = 0.07;
    public static final double PORCENTAJE_013 = 0.13;

    public static final String VALOR_COMA = ",";

    public static final String VALOR_DOS_PUNTOS = ": ";

    public static final String VALOR_PUNTO = ".";

    public static final String VALOR_DIMM = "DIMM";
    public static final String VALOR_CORE = "CORE";
    public static final String COLUM1 = "#COLUM_1#";
    public static final String COLUM2 = "#COLUM_2#";
    public static final String LINEA = "adi.rowGen";
    public static final String LINEA_MODULO = "adi.modulo";
    public static final String MODULO = "#MODULO#";
    public static final String CODIGO_OPERATIVO =  "ADI";
    public static final String LINEA_SUMA = "adi.suma";
    public static final String TOTAL = "#TOTAL#";
    /**
     * Always prints at least one integer digit and exactly two decimals, with DecimalFormat's
     * default HALF_EVEN rounding: 5 gives 5.00, 0.456 gives 0.46, 1234.5 gives 1234.50.
     */
    public static final String FORMATO_DECIMAL = "#0.00";
    public static final String NOMBRE_INI_VAR = "VAR";
    public static final int BLOQ_PERSIST = 10000;
    /**
     * MM is the month and yyyy the year; lowercase mm would be minutes.
     */
    public static final String FORMATO_FECHA = "dd/MM/yyyy";
    public static final String UNUSED = "unused";
    public static final String ELIM = "ELIM";
    public static final String PORCENTAJE_RETENCION_10 = "10.00";
    public static final String PORCENTAJE_RETENCION_13 = "13.00";
    public static final String PORCENTAJE_RETENCION_02 = "2.00";
    public static final String PORCENTAJE_TARIFA_22 = "22.00";
    public static final String PORCENTAJE_TARIFA_23 = "23.00";
    public static final String PORCENTAJE_TARIFA_24 = "24.00";
    public static final String PORCENTAJE_TARIFA_25 = "25.00";
    /**
     * The year keys of valorRetencionSociedad are Strings, so get(PERIODO_2011) returns null
     * because an Integer never equals the String "2011"; pass String.valueOf(PERIODO_2011)
     * instead.
     */
    public static final Integer PERIODO_2011 = 2011;
    public static final Integer PERIODO_2012 = 2012;
    public static final Integer PERIODO_2013 = 2013;
    public static final Integer PERIODO_2014 = 2014;
    public static final Integer PERIODO_2015 = 2015;

    public static final String VALOR_01 = "01";
    public static final String VALOR_02 = "02";
    public static final String VALOR_03 = "03";
    public static final String VALOR_04 = "04";
    public static final String VALOR_05 = "05";
    public static final String VALOR_06 = "06";
    public static final String VALOR_07 = "07";
    public static final String VALOR_08 = "08";
    public static final String VALOR_09 = "09";
    /**
     * The tenth code is named VALORS_10, not VALOR_10, because VALOR_10 is already the int 10
     * above.
     */
    public static final String VALORS_10 = "10";
    public static final String VALOR_11 = "11";
    public static final String VALOR_12 = "12";
    public static final String VALOR_13 = "13";

    /**
     * Holds the same text as FECHA_01_AGOSTO_2015, and both are compile-time constant literals, so
     * even == between them is true.
     */
    public static final String FECHA_2015_08_01 = "01/08/2015";

    /**
     * Read once at class load in the default time zone. ANIO_ACTUAL copies the year as an int, so
     * it does not change across a new year in a running JVM, and calling set on c1 later does not
     * change it either.
     */
    public final static Calendar c1 = Calendar.getInstance();
    public static final int ANIO_ACTUAL = c1.get(Calendar.YEAR);

    /**
     * Keys "2010" to "2013" map to 25, 24, 23 and 22; get for any other year returns null, and
     * unboxing that null into an int throws NullPointerException.
     */
    public static Map<String, Integer> valorRetencionSociedad = new HashMap<String, Integer>();

    /**
     * Protected rather than private, so subclasses and classes in the same package can still
     * create an instance.
     */
    protected Constantes() {
       // no se requiere instancia.
    }
    
    
    static {
  
        // tipo BENEFICIARIO
        
        tipoBeneficiario.add("01");
        tipoBeneficiario.add("03");
        tipoBeneficiario.add("04");
        tipoBeneficiario.add("05");
        tipoBeneficiario.add("06");
        tipoBeneficiario.add("10");

        // Each table list is built in tipoBeneficiario, stored, and then replaced by a new
        // ArrayList before the next one is built; without the new list every key would share one
        // growing list. Here "R" gets 01, 03, 04, 05, 06 and 10.
        tipoIdentificacion.put("R",tipoBeneficiario);

        tipoBeneficiario = new ArrayList<String>();

        tipoBeneficiario.add("01");
        tipoBeneficiario.add("02");

        tipoIdentificacion.put("C",tipoBeneficiario);

        // "C" and "P" store the very same list object, so an add through either key changes both.
        tipoIdentificacion.put("P",tipoBeneficiario);

        tipoBeneficiario = new ArrayList<String>();

        tipoBeneficiario.add("02");
        tipoBeneficiario.add("07");
        tipoBeneficiario.add("08");
        tipoBeneficiario.add("09");
        tipoBeneficiario.add("10");
        tipoBeneficiario.add("11");
        tipoBeneficiario.add("12");


        // "E" allows 02 and 07 to 12, none of the codes allowed for "C" or "P" except 02.
        tipoIdentificacion.put("E",tipoBeneficiario);

        // tipo dividendo


        tipoBeneficiario = new ArrayList<String>();

        tipoBeneficiario.add("01");
        tipoBeneficiario.add("10");

        // Dividend code "01" allows only beneficiary codes 01 and 10.
        tipoDividendo.put("01",tipoBeneficiario);

        tipoBeneficiario = new ArrayList<String>();

        tipoBeneficiario.add("01");
        tipoBeneficiario.add("07");
        tipoBeneficiario.add("08");
        tipoBeneficiario.add("09");
        tipoBeneficiario.add("10");
        tipoBeneficiario.add("12");
        tipoBeneficiario.add("11");

        tipoDividendo.put("02",tipoBeneficiario);

        tipoBeneficiario = new ArrayList<String>();

        tipoBeneficiario.add("07");
        tipoBeneficiario.add("08");
        tipoBeneficiario.add("09");
        tipoBeneficiario.add("10");
        tipoBeneficiario.add("12");

        tipoDividendo.put("03",tipoBeneficiario);

        tipoBeneficiario = new ArrayList<String>();

        tipoBeneficiario.add("01");
        tipoBeneficiario.add("07");
        tipoBeneficiario.add("08");
        tipoBeneficiario.add("09");
        tipoBeneficiario.add("11");
        tipoBeneficiario.add("10");
        tipoBeneficiario.add("12");
        tipoDividendo.put("04",tipoBeneficiario);

        tipoBeneficiario = new ArrayList<String>();

        tipoBeneficiario.add("02");
        tipoBeneficiario.add("03");
        // Dividend code "05" allows only beneficiary codes 02 and 03.
        tipoDividendo.put("05",tipoBeneficiario);

        tipoBeneficiario = new ArrayList<String>();

        tipoBeneficiario.add("01");
        tipoBeneficiario.add("02");
        tipoBeneficiario.add("03");
        tipoBeneficiario.add("04");
        tipoBeneficiario.add("05");
        tipoBeneficiario.add("06");
        tipoBeneficiario.add("07");
        tipoBeneficiario.add("08");
        tipoBeneficiario.add("09");
        tipoBeneficiario.add("10");
        tipoBeneficiario.add("11");
        tipoBeneficiario.add("12");
        // Codes "06" and "12" allow all twelve beneficiary codes; "13" below allows every code
        // except 09.
        tipoDividendo.put("06",tipoBeneficiario);

        tipoBeneficiario = new ArrayList<String>();

        tipoBeneficiario.add("03");
        tipoBeneficiario.add("04");
        tipoBeneficiario.add("05");
        tipoBeneficiario.add("06");
        tipoBeneficiario.add("10");
        tipoDividendo.put("07",tipoBeneficiario);

        tipoBeneficiario = new ArrayList<String>();

        tipoBeneficiario.add("07");
        tipoBeneficiario.add("08");
        tipoDividendo.put("08",tipoBeneficiario);

        tipoBeneficiario = new ArrayList<String>();

        tipoBeneficiario.add("01");
        tipoBeneficiario.add("02");
        tipoBeneficiario.add("03");
        tipoBeneficiario.add("04");
        tipoBeneficiario.add("05");
        tipoBeneficiario.add("06");
        tipoBeneficiario.add("10");
        tipoDividendo.put("09",tipoBeneficiario);

        tipoBeneficiario = new ArrayList<String>();

        tipoBeneficiario.add("11");
        tipoBeneficiario.add("12");
        tipoDividendo.put("10",tipoBeneficiario);

        tipoBeneficiario = new ArrayList<String>();

        tipoBeneficiario.add("02");
        tipoBeneficiario.add("03");
        tipoBeneficiario.add("04");
        tipoBeneficiario.add("05");
        tipoBeneficiario.add("06");
        tipoBeneficiario.add("07");
        tipoBeneficiario.add("08");
        tipoDividendo.put("11",tipoBeneficiario);

        tipoBeneficiario = new ArrayList<String>();

        tipoBeneficiario.add("01");
        tipoBeneficiario.add("02");
        tipoBeneficiario.add("03");
        tipoBeneficiario.add("04");
        tipoBeneficiario.add("05");
        tipoBeneficiario.add("06");
        tipoBeneficiario.add("07");
        tipoBeneficiario.add("08");
        tipoBeneficiario.add("09");
        tipoBeneficiario.add("10");
        tipoBeneficiario.add("11");
        tipoBeneficiario.add("12");

        tipoDividendo.put("12",tipoBeneficiario);

        tipoBeneficiario = new ArrayList<String>();

        tipoBeneficiario.add("01");
        tipoBeneficiario.add("02");
        tipoBeneficiario.add("03");
        tipoBeneficiario.add("04");
        tipoBeneficiario.add("05");
        tipoBeneficiario.add("06");
        tipoBeneficiario.add("07");
        tipoBeneficiario.add("08");
        tipoBeneficiario.add("10");
        tipoBeneficiario.add("11");
        tipoBeneficiario.add("12");

        tipoDividendo.put("13",tipoBeneficiario);

        // Every value here is "01" or "02": dividend codes 02, 03 and 04 map to "01", and 08 and
        // 11 map to "02".
        tipoDividendoResidencia.put("02","01");

        tipoDividendoResidencia.put("03","01");

        tipoDividendoResidencia.put("04","01");

        tipoDividendoResidencia.put("08","02");

        tipoDividendoResidencia.put("11","02");

        valorRetencionSociedad.put("2010",25);

        valorRetencionSociedad.put("2011",24);

        valorRetencionSociedad.put("2012",23);

        valorRetencionSociedad.put("2013",22);

        // Assigned after the maps are filled but before the class finishes loading, so every other
        // class sees it already set.
        TH_SAFE_SIMPLE_DF = new ThreadSafeSimpleDateFormat();

        // Six dividend codes: 01 to 04, 10 and 12.
        tarifaTipoDividendo.add("01");
        tarifaTipoDividendo.add("02");
        tarifaTipoDividendo.add("03");
        tarifaTipoDividendo.add("04");
        tarifaTipoDividendo.add("10");
        tarifaTipoDividendo.add("12");

    }

    
    
}
