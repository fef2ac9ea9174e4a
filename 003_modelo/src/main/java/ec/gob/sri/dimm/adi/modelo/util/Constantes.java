/*
 * Gathers shared constants for the ADI module: identification type codes and labels, country
 * codes, catalog and section keys, number formats, BigDecimal rates, period years, and codes for
 * dividend, beneficiary and person types. Besides plain literals it holds mutable static state: a
 * shared SimpleDateFormat, Calendar objects, the tipoBeneficiario list and the tipoIdentificacion
 * map. The static block runs once when the class loads; it sets FECHA_2000_01_01 to the start of
 * 2000 and fills tipoIdentificacion with the beneficiary type codes allowed for each
 * identification code. ANIO_ACTUAL is also read once at that moment.
 */
package ec.gob.sri.dimm.adi.modelo.util;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class Constantes {

	/**
	 * Modulo fuente para el modulo adi
	 */
	public static final String G_DUB_1 = "ADI";

	/*
	 * constantes de negocio
	 */
	public static final String SI = "SI";
	public static final String NO = "NO";

	/**
	 * Constantes de negocio
	 */

	// FORMATO CEDULA
	public static final String RUC = "R";
	/**
	 * These one-letter codes are the keys of tipoIdentificacion.
	 */
	public static final String CEDULA = "C";
	public static final String IDENTIFICACION_EXT = "E";
	public static final String PASAPORTE = "P";

	/**
	 * Display labels matching the codes above; IDENTIFICACION_EXT_TEXTO ends with a space, so an
	 * exact comparison against it must include that space.
	 */
	public static final String RUC_TEXTO = "RUC";
	public static final String CEDULA_TEXTO = "CÉDULA";
	public static final String IDENTIFICACION_EXT_TEXTO = "IDENTIFICACIÓN TRIBUTARIA DEL EXTERIOR ";
	public static final String PASAPORTE_TEXTO = "PASAPORTE";


	/**
	 * Compared case-insensitively in Prestamos.importar with the paisResidenciaDP text, and when
	 * they match the fiscal regime is not read. PAIS_GENERAL and GENERAL hold the same "999" text.
	 */
	public static final String ECUADOR ="593";
	public static final String PAIS_GENERAL ="999";
	/**
	 * Constantes para el formato de fecha
	 */
	public static final SimpleDateFormat FORMATO_FECHA = new SimpleDateFormat(
			"dd/MM/yyyy", Locale.US);

	/**
	 * Keys whose text is the constant's own name, except ETIQUETA, which is lower case.
	 */
	public static final String ETIQUETA = "etiqueta";
	public static final String VALOR_CESION = "VALOR_CESION";
        public static final String VALOR_FLUJO = "VALOR_FLUJO";
	public static final String VALOR_RETENCION = "VALOR_RETENCION";
	public static final String VALOR_APORTE = "VALOR_APORTE";
        public static final String PRECIO_COMERCIO = "PRECIO_COMERCIO";
	public static final String PAGO_CREDITO = "PAGO_CREDITO";
	public static final String PAGO_CONTADO = "PAGO_CONTADO";
	public static final String COSTO_CONST = "COSTO_CONST";
        public static final String VENTA_EFECTIVA = "VENTA_EFECTIVA";
        public static final String RETENCION_IR =  "RETENCION_IR";
	public static final String TOTAL_OBRA = "TOTAL_OBRA";
	public static final String VALOR_OBRA = "VALOR_OBRA";
        public static final String VALOR_NUEVO =  "VALOR_NUEVO";


    public static final String T_CESION = "T_CESION";
    public static final String T_FLUJO = "T_FLUJO";
    public static final String T_APORTE = "T_APORTE";
    public static final String T_REVALUACION = "T_REVALUACION";
    public static final String T_CONSTRUCCION = "T_CONSTRUCCION";
    public static final String T_VENTA = "T_VENTA";
        /**
         * SECTION_NAME is a placeholder marked with # on both sides; FORMT_DOBLE is a
         * DecimalFormat pattern giving at least one integer digit and exactly two decimals, so 5
         * formats as "5.00" and 0.5 as "0.50", with no grouping.
         */
        public static final String SECTION_NAME = "#SECTION_NAME#";
        public static final String FORMT_DOBLE = "#0.00";

    /**
     * Numbered variants 01 to 06 of the T_FLUJO key; T_CONSTRUCCION and T_VENTA get the same six
     * suffixes below.
     */
    public static final String T_FLUJO01 ="T_FLUJO01";
    public static final String T_FLUJO02 ="T_FLUJO02";
    public static final String T_FLUJO03 ="T_FLUJO03";
    public static final String T_FLUJO04 ="T_FLUJO04";
    public static final String T_FLUJO05 ="T_FLUJO05";
    public static final String T_FLUJO06 ="T_FLUJO06";


    public static final String T_CONSTRUCCION01 ="T_CONSTRUCCION01";
    public static final String T_CONSTRUCCION02 ="T_CONSTRUCCION02";
    public static final String T_CONSTRUCCION03 ="T_CONSTRUCCION03";
    public static final String T_CONSTRUCCION04 ="T_CONSTRUCCION04";
    public static final String T_CONSTRUCCION05 ="T_CONSTRUCCION05";
    public static final String T_CONSTRUCCION06 ="T_CONSTRUCCION06";

    public static final String T_VENTA01 ="T_VENTA01";
    public static final String T_VENTA02 ="T_VENTA02";
    public static final String T_VENTA03 ="T_VENTA03";
    public static final String T_VENTA04 ="T_VENTA04";
    public static final String T_VENTA05 ="T_VENTA05";
    public static final String T_VENTA06 ="T_VENTA06";
	/**
	 * Tipos de modulos
	 */
	public static final String TIPO_MODULO_A = "A";
	public static final String TIPO_MODULO_F = "F";
	public static final String TIPO_MODULO_C = "C";

        public static final String INTEGRANTE_ADHER="CONSTITUYENTE ADHERENTE";
	public static final String INTEGRANTE_CONST= "CONSTITUYENTE";
	public static final String INTEGRANTE_BENEF= "BENEFICIARIO";

    /**
     * User-facing Spanish messages, one for a file that fails the import specifications and one
     * for a failed summary slip.
     */
    public static final String MENSAJ_IMPORTAC ="Estimado Contribuyente, el archivo no cumple con las especificaciones técnicas establecidas , revise posible duplicidad de información para el anexo";

    public static final String MENSAJ_TALON ="Error al generar el  talón resumen";

	/**
	 * Scale-2 BigDecimals. BigDecimal.equals also compares scale, so new BigDecimal("30") is not
	 * equal to RET_IVA_BIENES although compareTo returns 0. RET_IVA_CIEN and CIEN hold the same
	 * value as separate objects.
	 */
	public static final BigDecimal RET_IVA_BIENES = new BigDecimal("30.00");
	public static final BigDecimal RET_IVA_SERV = new BigDecimal("70.00");
	public static final BigDecimal RET_IVA_CIEN = new BigDecimal("100.00");
	public static final BigDecimal CIEN = new BigDecimal("100.00");

	/**
	 * Constantes
	 */
	public static final BigDecimal CERO_DIEZ = new BigDecimal("0.0000000000");
	public static final BigDecimal MIL = new BigDecimal("1000.00");
	public static final BigDecimal MARGEN_ERROR = new BigDecimal("5.00");
	public static final BigDecimal PORCENTAJE_ERROR = new BigDecimal("1.00");

	
	/**
	 * String zeros: CERO_CERO, CERO_CIFRAS, CEROS_PORCENTAJES and PORCENTAJECERO share the text
	 * "0.00", CERO_SEIS has six decimals and CEROS is three zero digits.
	 */
	public static final String CERO = "0";
	public static final String CEROS = "000";
	/**
	 * BigDecimal zero at scale 2, unlike the scale-10 CERO_DIEZ above.
	 */
	public static final BigDecimal CERO__POR = new BigDecimal("0.00");
	public static final String CERO_CERO = "0.00";
	public static final String UNO = "1";
	public static final String CERO_CIFRAS = "0.00";
	public static final String CERO_SEIS = "0.000000";
	public static final String CEROS_PORCENTAJES = "0.00";
    public static final String GENERAL = "999";

	/**
	 * Public and mutable; the static block reassigns it twice, so after class loading it refers to
	 * the list stored under IDENTIFICACION_EXT, and changes made through it change that entry.
	 */
	public static List<String> tipoBeneficiario = new ArrayList<String>();

	/**
	 * Maps an identification code to its allowed beneficiary type codes; get returns null for any
	 * code not put in the static block, such as RUC_TEXTO.
	 */
	public static Map<String, List<String>> tipoIdentificacion = new HashMap<String, List<String>>();

	// Constantes de periodos
	public static final int PERIODO_2000 = 2000;
	/**
	 * Period years as int, usable directly in year comparisons.
	 */
	public static final int PERIODO_2011 = 2011;
	public static final int PERIODO_2012 = 2012;
	public static final int PERIODO_2013 = 2013;
	public static final int PERIODO_2014 = 2014;
	public static final int PERIODO_2015 = 2015;

	/**
	 * Rates as two-decimal strings; the same texts recur in the PORCENTAJE constants and in
	 * PORCENTAJE_RETENCION_10 and _13.
	 */
	public static final String PORCENTAJE_TARIFA_22 = "22.00";
	public static final String PORCENTAJE_TARIFA_23 = "23.00";
	public static final String PORCENTAJE_TARIFA_24 = "24.00";
	public static final String PORCENTAJE_TARIFA_25 = "25.00";


	public static final String PORCENTAJE_RETENCION_10 = "10.00";
	public static final String PORCENTAJE_RETENCION_13 = "13.00";
	public static final String PORCENTAJE_RETENCION_02 = "2.00";

	/*Constantes tipo dividendos */
	public static final String DIVIDENDO_GRAVADO_PN_RESIDENTE_ECUADOR = "01"; //Gravado
	/**
	 * Dividend type codes are two-digit strings from "01" to "13", and the trailing comments mark
	 * each one as taxed or exempt. The beneficiary and person type codes below reuse the same
	 * texts, so a code only has a meaning together with the field it is compared against.
	 */
	public static final String DIVIDENDO_GRAVADO_ACCIONES_PARTICIPACIONES_SIMILARES = "02";//Gravado
	public static final String DIVIDENDO_GRAVADO_SOCIEDAD_DOMICILIADA_PARAISO_FISCAL = "03";// Gravado
	public static final String DIVIDENDO_GRAVADO_ENTIDADES_ECONOMIA_POPULAR_SOLIDARIA = "04";// Gravado
	public static final String DIVIDENDO_EXENTO_PN_NO_RESIDENTE_ECUADOR = "05";// Exento
	public static final String DIVIDENDO_EXENTO_DISTRIBUIDO_ACCIONES_PARTICIPACIONES_SIMILARES = "06";// Exento
	public static final String DIVIDENDO_EXENTO_SOCIEDAD_DOMICILIADA_ECUADOR = "07";// Exento
	public static final String DIVIDENDO_EXENTO_SOCIEDAD_DOMICILIADA_EXTERIOR = "08";// Exento
	public static final String DIVIDENDO_EXENTO_ENTIDADES_ECONOMIA_POPULAR_SOLIDARIA = "09";// Exento
	public static final String DIVIDENDO_GRAVADO_SOCIEDAD_DOMICILIADA_EXTERIOR_BENEF_EFECTIVO = "10";// Gravado
	public static final String DIVIDENDO_EXENTO_SOCIEDAD_BANANERA = "11";// Exento
	public static final String DIVIDENDO_INC_CAPITAL_REINVERSION_UTILIDADES = "12";// Exento
	public static final String BENEFICIOS_EXENTOS_DISTRIBUIDOS_FIDEICOMISOS = "13";// Exento

	//Final de constantes tipo dividendos


	/**
	 * Constantes para porcentajes 
	 */
	public static final String PORCENTAJECERO = "0.00";
	public static final String PORCENTAJE22 = "22.00";
	public static final String PORCENTAJE24 = "24.00";
	public static final String PORCENTAJE25 = "25.00";
	public static final String PORCENTAJE35 = "35.00";
		
	public static final String PORCENTAJE13 = "13.00";
	public static final String PORCENTAJE10 = "10.00";

        /**
         * A boxed Integer; comparing it with == to another Integer compares references, so compare
         * with equals or with an int.
         */
        public static final Integer ANIO_GEN_UTIL_MIN = 2010;
	
	/**
	 * Tipos de beneficiario
	 */
	public static final String PN_RESIDENTE_ECUADOR = "01";
    /**
     * Beneficiary type codes "01" to "12"; the static block groups them by identification type.
     */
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

    /**
     * A double zero, unlike the BigDecimal and String zeros above.
     */
    public static final double VALOR_O = 0.00;

    public static final int CERO_ENTERO = 0;
    public static final int VALOR_2 = 2;
    public static final int VALOR_10 = 10;
    public static final int VALOR_13 = 13;
    public static final int VALOR_100 = 100;

    /**
     * Written in the dd/MM/yyyy pattern of FORMATO_FECHA, so parsing it with that format yields 31
     * July 2015.
     */
    public static final String FECHA_2015_07_31 = "31/07/2015";
    public static  final Calendar c1 = Calendar.getInstance();
    /**
     * Read once when the class is initialized and never refreshed, so a process still running
     * after the new year begins keeps the old year.
     */
    public static final int ANIO_ACTUAL = c1.get(Calendar.YEAR);

    /**
     * 0.25 as a double, unlike the string percentages above.
     */
    public static final double PORCENTAJE_ANTERIORES_2013 = 0.25;

	/**
	 * Person type codes, in a different order from the beneficiary codes: "01" is SOCIEDAD here
	 * but PN_RESIDENTE_ECUADOR above.
	 */
	public static final String PERSONA_NATURAL = "02";
	public static final String SOCIEDAD = "01";
	public static final String SUCESION_INDIVISA = "03";
	public static final String ESTABLECIMIENTO_PERMANENTE_RESIDENTE_EXTERIOR = "04";
	public static final String EXTABLECIMIENTO_PERMANENTE_NO_DOMICILIADA = "05";
	public static final String SUCURSAL_SOCIEDAD_EXTRANJERA_ECUADOR = "06";

	/**
	 * getInstance starts at the current time and the static block resets it; static fields
	 * initialize in textual order, so this object exists before the block runs.
	 */
	public static final Calendar FECHA_2000_01_01 = GregorianCalendar.getInstance();

	// Fecha base 01/01/2000 y tipos de beneficiario permitidos por tipo de identificacion
	static {
		FECHA_2000_01_01.clear();
		// clear drops every field, including milliseconds, and months count from 0, so this yields
		// midnight on 1 January 2000 in the default time zone.
		FECHA_2000_01_01.set(PERIODO_2000, 0, 1, 0, 0, 0);
		
		// Beneficiary types allowed for RUC: 01, 03, 04, 05, 06 and 10.
		tipoBeneficiario.add(Constantes.PN_RESIDENTE_ECUADOR);   		//1 Persona Natural residente.
		tipoBeneficiario.add(Constantes.ESTAB_PERMANENTE_ECUADOR_BASE_FIJA);   		//3 Establecimiento permanente o base fija en Ecuador
		tipoBeneficiario.add(Constantes.SOCIEDAD_DOMICILIADA_ECUADOR);  			//4 Sociedad domiciliada en Ecuador
		tipoBeneficiario.add(Constantes.SUCURSAL_SOCIEDAD_EXTRAN);   				//5 Sucursal de sociedad extranjera
		tipoBeneficiario.add(Constantes.SOCIEDAD_DOMICI_ECUADOR);   				//6 Sociedad domiciliada en Ecuador.        		
                tipoBeneficiario.add(Constantes.SUCESIONES_INDIVISAS);   					//10 Sucesiones Indivisas y Fideicomisos en Ecuador
                tipoIdentificacion.put(Constantes.RUC, tipoBeneficiario);
		
                // A new list is needed here, because adding to the old one would change the RUC
                // entry already stored.
                tipoBeneficiario = new ArrayList<String>();		
		tipoBeneficiario.add(Constantes.PN_RESIDENTE_ECUADOR);   					//1 Persona Natural residente.
		tipoBeneficiario.add(Constantes.PN_RESIDENTE_EXTERIOR);   				//2 Persona Natural no residente
			
                // CEDULA and PASAPORTE share one list instance, so each allows 01 and 02, and a
                // change through either entry shows in both.
                tipoIdentificacion.put(Constantes.CEDULA, tipoBeneficiario);
		tipoIdentificacion.put(Constantes.PASAPORTE, tipoBeneficiario);
                
		// Types allowed for a foreign identification: 02 and 07 to 12. For example,
		// tipoIdentificacion.get("E").contains("02") is true, while get("R").contains("02") is
		// false.
		tipoBeneficiario = new ArrayList<String>();		      
		tipoBeneficiario.add(Constantes.PN_RESIDENTE_EXTERIOR);   					//2 Persona Natural no residente
		tipoBeneficiario.add(Constantes.SOC_EXTRANJERA_NO_DOM_ECUADOR);				//7 Sociedad extranjera no domiciliada en Ecuador y que no posee EP
		tipoBeneficiario.add(Constantes.ESTAB_PERMANENTE_EXTERIOR_ECUADOR);     	//8 Establecimiento permanente de sociedad extranjera en Ecuador
		tipoBeneficiario.add(Constantes.SOC_RESID_PARAISO_FISCAL);            		//9 Sociedades residentes en paraísos fiscales y regímenes preferenciales
		tipoBeneficiario.add(Constantes.SUCESIONES_INDIVISAS);      				//10 Sucesiones Indivisas y Fideicomisos en Ecuador
		tipoBeneficiario.add(Constantes.SOC_EXTRANJERA_DOM_ECUADOR); 				//11 Sociedad extranjera domiciliada o establecida en Ecuador
		tipoBeneficiario.add(Constantes.ESTA_PERMANENTE_EXTERIOR_PER_NAT_ECUADOR);  //12 Establecimiento permanente de Personas Naturales en Ecuador
                tipoIdentificacion.put(Constantes.IDENTIFICACION_EXT, tipoBeneficiario);
	}
    

}
