/*
 * Holds the Spanish texts shown to users during validation, as constants with no logic. They come
 * in three kinds: complete messages, fragments meant to be joined with a field label, and
 * String.format templates with %s placeholders. Accented letters are written as Unicode escapes,
 * which the Java compiler turns into the real characters before anything else, so the source stays
 * plain ASCII.
 */
package ec.gob.sri.dimm.adi.modelo.util;

public final class Mensajes {

    
    /**
     * <b>MENSAJES APLICACIÓN DIMM</b>
     */
    /** Número de Periodo: Es obligatorio. */
    public static final String NOT_NULL_PERIODO = "Debe ingresar el Per\u00edodo de Declaraci\u00f3n.";
    /** Mes: Es obligatorio. */
    public static final String NOT_NULL_MES = "Debe ingresar el mes";
    /** Código de Producto: Es obligatorio. */
    public static final String NOT_NULL_COD_PRODUCTO = "Debe seleccionar el Codigo del Producto";
    /** Tipo de Identificación: Es obligatorio. */
    public static final String NOT_NULL_TIPO_IDENTIFICACION = "Debe seleccionar el tipo de identificaci\u00f3n";
    /** Número de Identificación: Es obligatorio. */
    public static final String NOT_NULL_IDENTIFICACION = "Debe ingresar el n\u00famero de identificaci\u00f3n";
    /** Razon Social: Es obligatorio. */
    public static final String NOT_NULL_RAZON_SOCIAL = "Debe ingresar la Raz\u00f3n Social";

    public static final String NOT_NULL_ATIVIDADES_IMPORT = "Debe ingresar las Actividades de Importacion";
    /** Razon Social: Formato. */
    public static final String MSG_RAZON_SOCIAL = "La raz\u00f3n social no debe contener caracteres especiales con una longitud de entre 5 y 500 caracteres";
    
   /**
    * Both fragments end in a space so a label can be appended directly. For example, SELECCIONAR +
    * "identificacion" gives "Debe seleccionar el tipo de identificacion".
    */
   public static final String INGRESAR = "Debe ingresar el valor ";
   public static final String SELECCIONAR = "Debe seleccionar el tipo de ";
    
    /**
     * Template form: String.format(GEN_INGRESAR, "Venta") yields "Debe ingresar el valor Venta".
     * The single %s needs one argument, and calling String.format without it throws
     * MissingFormatArgumentException.
     */
    public static final String GEN_INGRESAR = "Debe ingresar el valor %s";
    
    public static final String GEN_SELECCIONAR = "Debe seleccionar el valor %s";
    
    /**
     * Sentence openers. Each ends in a space so a label can follow directly.
     */
    public static final String VALOR = "El valor ";
    
    public static final String EL = "El ";
    
    /**
     * The suffix constants from here on begin with a space. VALOR + "Cantidad Importada" + NUMEROS
     * therefore reads "El valor Cantidad Importada debe ser solo numeros enteros maximo cinco
     * digitos.", with the accents restored by the escapes.
     */
    public static final String NUMEROS = " debe ser solo n\u00fameros enteros m\u00e1ximo cinco d\u00edgitos.";
    
    public static final String NUMEROS_INT = " debe ser solo n\u00fameros enteros.";
    
    /**
     * The wording of each DIGITOS_ constant follows the shape of a Regex pattern. DIGITOS_10
     * matches Regex.REGEX_VALORES (1 to 10 integer digits, optional 2 decimals), and DIGITOS_9
     * matches REGEX_VALOR_9_2.
     */
    public static final String DIGITOS_10 =  " debe comprender de 1 a 10 enteros, junto con 2 decimales"; 
   
    public static final String DIGITOS_9 = " debe comprender de 1 a 9 enteros, junto con 2 decimales";
   
    public static final String DIGITOS_3_4 =  " debe comprender de 1 a 3 enteros, junto con 4 decimales" ;
    
    public static final String DIGITOS_2_4 =  " debe comprender de 1 a 2 enteros, junto con 4 decimales" ;
   
    public static final String DIGITOS_3_2 = " debe comprender de 1 a 3 enteros, junto con 2 decimales";

    /**
     * Demands exactly two integer digits, as Regex.REGEX_VALOR_2_2 does, which is why it lacks the
     * "1 a" wording.
     */
    public static final String DIGITOS_2_2 = " debe comprender de 2 enteros, junto con 2 decimales";
   
  
    /**
     * <b>MENSAJES NEGOCIO PERIODO DECLARACION</b>
     */
    
    public static final String MSG_PERIODO_REPORTAR = "El per\u00edodo a reportar es mayor al a\u00f1o actual";
    
    public static final String MSG_MES_REPORTAR = "El m\u00e9s ingresado no puede ser mayor o igual a la fecha actual";
	
    
    /**
     * <b>MENSAJES APLICACIÓN DIMM VENTAS</b>
     */
    
    public static final String TITULO_DATOS_VENTAS = "Ventas";
    
    public static final String MSG_COD_PROD_ICE = "Codigo de Producto";
    
    public static final String MSG_TIPO_VENTA = "Tipo de Venta";
    
    public static final String MSG_VENTA = "Venta";
    
    public static final String MSG_DEVOLUCION = "Devolucion";
    
    public static final String MSG_MONTO_PRESTAMOS = "Monto del Pr\u00e9stamo";
    
    public static final String MSG_TASAS_INTERES = "Tasas de inter\u00e9s";
    
    public static final String MSG_PLAZO= "Cantidad total en kg de botellas vendida al reciclador";
    
    public static final String MSG_BASE_R_SOCIEDAD = "Tarifa de retenci\u00f3n dividendos anticipados";

    public static final String MSG_VALOR_R_SOCIEDAD = "Valor de la retenci\u00f3n Cr\u00e9dito Tributario de la Sociedad";

    public static final String MSG_BASE_R_ACCIONISTA = "Base imponible de la retenci\u00f3n al accionista";

    public static final String MSG_VALOR_R_ACCIONISTA = "Tarifa de retenci\u00f3n aplicada al dividendo distribuido";

    /**
     * The two placeholders are filled in order: String.format(FECHA_PERIODO_2000, "pago",
     * "posterior") gives "La fecha de pago debe ser posterior al ano 2000", with the tilde
     * restored.
     */
    public static final String FECHA_PERIODO_2000 = "La fecha de %s debe ser %s al a\u00f1o 2000";

    public static final String MSG_UTIL_PAIS_RESIDENCIA = "Valor de la utilidad gravada en el pa\u00eds de residencia ";

    public static final  String MSG_IMPUES_PAIS_RESIDENCIA = "Valor del impuesto pagado en el pa\u00eds de residencia ";
    
    public static final  String MSG_TARIFA_IMPUES = "Valor de la tarifa de impuesto a la renta en el pa\u00eds de residencia ";

    public static final  String MSG_PORCENT_PARTICI = "Porcentaje de participaci\u00f3n de la persona natural";
    
    public static final  String MSG_PORCENT_PARTICI_SOCIEDAD = "Porcentaje de participaci\u00f3n de la sociedad";

    public static final  String DIGITOS_3_6 = " debe comprender de 1 a 3 enteros, junto con 6 decimales" ;
    
	public static final String NUMEROS_NO_CERO = " debe ser solo n\u00fameros enteros. Diferente de cero. ";
    
    /**
     * <b>MENSAJES APLICACIÓN DIMM IMPORTACIÓN</b>
     */
     
    public static final String TITULO_DATOS_IMPORTACION = "Detalle Importaciones";
	
	public static final String MSG_IMP_COD_PROD_ICE = "Codigo de Producto";
	
	public static final String MSG_REFRENDO = "Refrendo";
	    
    public static final String MSG_FECHA_DESADUANIZACION = "Fecha de Desaduanizacion";
    
    public static final String MSG_PAIS_PROCEDENCIA = "Pais de Procedencia";
    
    public static final String MSG_CANTIDAD_IMPORTADA = "Cantidad Importada";

    public static final String FECHA_PERIODO = "La fecha de %s debe ser %s a la fecha del per\u00edodo informado";

    /**
     * Takes one argument, which supplies the comparison wording between "prestamo" and "al ano".
     */
    public static final String ANIO_PERIODO = "El a\u00f1o del pr\u00e9stamo %s al a\u00f1o del per\u00edodo informado";

    public static final String MSG_ANIO = "Debe ingresar un a\u00f1o v\u00e1lido";

	/**
	 * Begins and ends with a space and takes one %s. Its limit of 10 integers and 2 decimals is
	 * the same shape as Regex.REGEX_VALORES.
	 */
	public static final String MSG_PATTERN = " La utilidad %s no corresponde a un n\u00famero de m\u00e1ximo 10 enteros y 2 decimales. ";


}
