/*
 * Holds only String constants, no logic. Each nested class gathers the tag names of one section,
 * and callers read them statically, as in Etiquetas.Cabecera.I_ANIO, without creating any object.
 * Every section has at least one G_ constant beside its I_ ones. Several constant names repeat
 * across sections (I_TIPO_BENEFICIARIO, I_PAIS_RESIDENCIA, I_REGIMEN_FISCAL_PREFERENTE) with
 * different values, so the enclosing class must be named to get the right tag.
 */
package ec.gob.sri.dimm.adi.modelo.util;

/**
 * The nested classes are inner (non-static) classes. Java lets them declare static final String
 * fields because each one is a compile-time constant. Such constants are copied into the class
 * files of the code that reads them, so after a value changes that code must be recompiled too, or
 * it keeps the old string.
 */
public class Etiquetas {

    /**
     * Protected, so only this package and subclasses can create an instance. The nested classes
     * follow the same pattern, and no instance is needed to read the constants.
     */
    protected Etiquetas() {
    }

    /**
     * <b>ETIQUETAS SECCIÓN CABECERA ADI</b>
     */
    public class Cabecera {
        /** Etiqueta: cabecera. */
        public static final String I_DUB = "adi";
        /** Etiqueta: Grupo cabecera. */
        public static final String G_DUB = "ADI";
        /** Etiqueta: Tipo de identificacion. */
        public static final String I_TIPO_ID_INFORMANTE = "TipoIdInformante";
        /** Etiqueta: Numero de Idetntifiacion. */
        public static final String I_ID_INFORMANTE = "IdInformante";
        /** Etiqueta: Contribuyente. */
        public static final String I_RAZON_SOCIAL = "razonSocial";
        /** Etiqueta: Año del Periodo a consultar. */
        public static final String I_ANIO = "Anio";
        /** Etiqueta: Mes del Periodo a consultar. */
        public static final String I_MES = "Mes";
        /** Etiqueta: Formulario. */
        public static final String I_CODIGO_OPERATIVO = "codigoOperativo";

        /**
         * Java string comparison is case-sensitive, so the capitalisation of every value matters.
         * These three start in lowercase, like I_RAZON_SOCIAL and I_CODIGO_OPERATIVO, while
         * I_TIPO_ID_INFORMANTE, I_ID_INFORMANTE, I_ANIO and I_MES start in uppercase.
         */
        public static final String I_TIPO_INFORMANTE = "tipoInformante";
        public static final String I_TIPO_SOCIEDAD = "tipoSociedad";
        public static final String I_PORCENTAJE_ACCION_NO_COTIZA_BOLSA = "porcentajeAccionNoCotizaBolsa";

        /** Constructor por defecto. */
        protected Cabecera() {
        }
    }

    /**
     * Tag names for the participant data. The two identification values end in P, which keeps them
     * apart from the similar tipoIdentificacion and numeroIdentificacion values of the DP, DA and
     * PE sections.
     */
    public class DatosParticipe {

        public static final String G_DETALLE_PARTICIPES = "detParticipes";

        public static final String I_PARTICIPES = "participe";
        public static final String I_TIPO_ID_PARTICIPE = "tipoIdentificacionP";
        public static final String I_NUMERO_IDENTIFICACION_PARTICIPE = "numeroIdentificacionP";
        public static final String I_TIPO_PERS_ID_TRIBUTARIA_EXTERIOR = "tipoPersonaIdTributariaExterior";
        public static final String I_PORCENTAJE_PARTICIPACION = "porcentajeParticipacion";

        /** Constructor por defecto. */
        protected DatosParticipe() {
        }

    }

    /**
     * All eight I_ values begin with utilidad and differ only further on, for example
     * utilidadNoDistribuidaEjerInfor against utilidadNoDistribEjerAntPeriodoInfor, so they must be
     * copied exactly rather than retyped.
     */
    public class InformacionUtilidad {

        public static final String G_INFORMACION_UTILIDAD = "informacionUtilidad";
        public static final String I_UTILIDAD_EJER_PERIODO_INFOR = "utilidadEjercicioInformado";
        public static final String I_UTILIDAD_DISTRIB_DISTINTA_REINV = "utilidadDistribuidaDistintaReinv";
        public static final String I_UTILIDAD_REINVERTIDA_CON_REDUCCION = "utilidadReinvertidaConDerechoReduccion";
        public static final String I_UTILIDAD_REINVERTIDA_SIN_REDUCCION = "utilidadReinvertidaSinDerechoReduccion";
        public static final String I_UTILIDADES_PAGADAS_ANTICIPADO = "utilidadPagadaAnticipado";
        public static final String I_UTILIDAD_NO_DISTRIB_EJER_INFOR = "utilidadNoDistribuidaEjerInfor";
        public static final String I_UTILIDAD_NO_DISTRIB_EJER_ANT_PERIODO = "utilidadNoDistribEjerAntPeriodoInfor";
        public static final String I_UTILIDAD_DISTRIB_EJER_ANTERIORES = "utilidadDistribEjerciciosAnteriores";

        /** Constructor por defecto. */
        protected InformacionUtilidad() {
        }

    }

    /**
     * Tags for distributed dividends. The beneficiary, country and regime values here end in DD,
     * while the same constant names in DividendosPrestamosAccionistas and DividendosAnticipados
     * end in DP and DA, so only the enclosing class decides which string is used.
     */
    public class DividentosDistribuidos {
        /**
         * The two G_ values here, detDividendosDistribuidos and dividendosDistribuidos, differ
         * only by the det prefix.
         */
        public static final String G_DET_DIVIDENDOS_DISTRIBUIDOS = "detDividendosDistribuidos";

        public static final String G_DIVIDENDOS_DISTRIBUIDOS = "dividendosDistribuidos";
        public static final String I_SECUENCIALDD = "secuencialDD";
        public static final String I_TIPO_ID_PERCEPTOR = "tipoIdPerceptor";
        public static final String I_NUMERO_ID_PERCEPTOR = "numeroIdPerceptor";
        public static final String I_TIPO_BENEFICIARIO = "tipoBeneficiarioDD";
        public static final String I_PAIS_RESIDENCIA = "paisResidenciaDD";
        public static final String I_REGIMEN_FISCAL_PREFERENTE = "regimenFiscalPreferenteDD";
        public static final String I_TIP_ID_BENEFICIARIO_EFECTIVO = "tipoIdBeneficiarioEfectivo";
        public static final String I_NUM_ID_BENEFICIARIO_EFECTIVO = "numeroIdBeneficiarioEfectivo";

        /**
         * These two I_ constants carry short values, detDivDist and datosDivDist, that differ from
         * both G_ values above, so they cannot be swapped for them.
         */
        public static final String I_DET_DIVIDENDOS_DISTRIBUIDOS = "detDivDist";
        public static final String I_DATOS_DIVIDENDOS_DISTRIBUIDOS = "datosDivDist";
        public static final String I_ANIO_GENERA_UTILIDAD_ATRIBUIBLE = "anioGeneraUtilidadAtribuibles";
        public static final String I_TIPO_DIVIDENDO_DISTRIBUIDO = "tipoDividendoDistribuido";
        public static final String I_FECHA_REGISTRO_CONTABLE = "fechaRegistroContable";
        public static final String I_FECHA_PAGO = "fechaPago";
        public static final String I_MONTO_DIVIDENDO_DISTRIBUIDO = "montoDividendoDistribuido";
        public static final String I_TARIFA_UTILIDADES_DIVIDENDO = "tarifaUtilidadesDividendo";
        public static final String I_DIVIDENDOS_DISTRIBUIDOS_SOCIEDAD = "dividendoDistribuidoSociedad";
        public static final String I_TIPO_ID_PRIMERA_SOCIEDAD = "tipoIdPrimeraSociedad";
        public static final String I_NUMERO_IDE_PRIMERA_SOCIEDAD = "numeroIdPrimeraSociedad";
        public static final String I_IMPUESTO_PAGADO_PRIM_SOCIEDAD = "impuestoPagadoPrimeraSociedad";
        public static final String I_IMPUESTO_PAGODO_SOCIEDAD_ATRIBUIBLE = "impuestoPagadoSociedadAtribuible";
        public static final String I_INGRESO_GABADO_DIVIDENDOS = "ingresoGravadoDividendos";
        /**
         * PorcentajeRetencion and MontoRetencion are the only values in this class that begin with
         * an uppercase letter, and the capital is part of the tag.
         */
        public static final String I_PORCENTAJE_RETENCION = "PorcentajeRetencion";
        public static final String I_VALOR_INFORMADO_ACCIONISTA = "valorInformadoAccionista";
        public static final String I_MONTO_RETENCION = "MontoRetencion";
        public static final String I_FORMA_PAGO = "formaPago";
        public static final String I_VALOR_DIVIDENDO_PAGADO = "valorDividendoPagado";
        public static final String I_VALOR_DIVIDENDO_TRANSF_EXTERIOR = "valorDividendoTransferExterior";
        public static final String I_ISD_PAGADO = "isdPagado";
        public static final String I_FECHA_TRANSFERENCIA = "fechaTransferencia";
        /**
         * Bank-transfer tags. Regex.REGEX_FORMATO_CUENTA, REGEX_CODIGO_ABA and REGEX_CODIGO_BIC
         * are the patterns whose names line up with these values.
         */
        public static final String I_NUM_CUENTA_ACERDITADA = "numeroCuentaAcreditada";
        public static final String I_BANCO_EXTERIOR = "bancoExterior";
        public static final String I_CODIGO_ABA = "codigoAba";
        public static final String I_CODIGO_BIC = "codigoBic";
        /** Constructor por defecto. */
        protected DividentosDistribuidos() {

        }
    }

    /**
     * Tags for loans to shareholders. The identification, beneficiary and retention values end in
     * DP, which keeps them distinct from the DA values of DividendosAnticipados even where the
     * constant names match, such as I_VALOR_RETENCION_CT.
     */
    public class DividendosPrestamosAccionistas {

        public static final String G_DET_PRESTAMOS_ACCIONISTAS = "detDivPrestAccionistas";
        public static final String G_DIVIDENDOS_PRESTAMOS_ACCIONISTAS = "prestAccionistas";
        public static final String I_REALIZO_PRESTAMOS_ACCIONISTAS = "realizoPrestamosAccionistas";
        public static final String I_SECUENCIALDP = "secuencialDP";
        public static final String I_TIPO_ID_ACCIONISTA_RECIBE_PRESTAMO = "tipoIdentificacionDP";
        public static final String I_NUM_ID_ACCIONISTA_RECIBE_PRESTAMO = "numeroIdentificacionDP";
        public static final String I_TIPO_BENEFICIARIO = "tipoBeneficiarioDP";
        public static final String I_PAIS_RESIDENCIA = "paisResidenciaDP";
        public static final String I_REGIMEN_FISCAL_PREFERENTE = "regimenFiscalPreferenteDP";
        public static final String I_TIPO_ID_BENEFICIARIO_EFECTIVO = "tipoIdentificacionBeneficiarioEfectivoDP";
        public static final String I_NUM_ID_BENEFICIARIO_EFECTIVO = "numeroIdentificacionBeneficiarioEfectivoDP";
        /**
         * This class has four G_ constants. G_DET_PRESTAMOS_ACCIONISTAS and
         * G_DET_DIVIDENDOS_PRESTAMOS_ACCIONISTAS read alike but hold detDivPrestAccionistas and
         * detPrestAccionistas respectively.
         */
        public static final String G_DET_DIVIDENDOS_PRESTAMOS_ACCIONISTAS = "detPrestAccionistas";
        public static final String G_DATOS_PRESTAMOS_ACCIONISTAS = "datosPrestAccionista";
        public static final String I_FECHA_PRESTAMO = "fechaPrestamo";
        public static final String I_MONTO_PRESTAMO = "montoPrestamo";
        public static final String I_TASA_INTERES = "tasasInteres";
        public static final String I_PLAZO_MESES = "plazoMeses";
        /**
         * The value names anticipated dividends but carries the DP suffix. DividendosAnticipados
         * keeps its own DA version under the longer constant name
         * I_TARIFA_RETENCION_DIVIDENDOS_ANTICIPADOS.
         */
        public static final String I_TARIFA_RETENCION = "tarifaRetencionDividendosAnticipadosDP";
        public static final String I_VALOR_RETENCION_CT = "valorRetencionCtDP";
        public static final String I_BASE_IMPONIBLE_RETENCION_ACCIONISTA = "baseImponibleRetencionAccionistaDP";
        public static final String I_VALOR_RETENCION_ACCIONISTA = "valorRetencionAccionistaDP";

        /** Constructor por defecto. */
        protected DividendosPrestamosAccionistas() {

        }
    }

    /**
     * Tags for advance dividends. The values that overlap with the loan section end in DA instead
     * of DP.
     */
    public class DividendosAnticipados {

        public static final String G_DET_DIVIDENDOS_ANTICIPADOS = "detDividendosAnticipados";
        public static final String G_DIVIDENDOS_ANTICIPADOS = "dividendosAnticipados";
        public static final String I_SECUENCIALDA = "secuencialDA";
        public static final String I_TIPO_ID_ACCIONISTA_RECIBE_DIVID = "tipoIdentificacionDA";
        public static final String I_NUMERO_ID_ACCIONISTA_RECIBE_DIVID = "numeroIdentificacionDA";
        public static final String I_TIPO_BENEFICIARIO = "tipoBeneficiarioDA";
        public static final String I_PAIS_RESIDENCIA = "paisResidenciaDA";
        public static final String I_REGIMEN_FISCAL_PREFERENTE = "regimenFiscalPreferenteDA";
        public static final String I_TIPO_ID_BENEFICIARIO_EFECTIVO = "tipoIdentificacionBeneficiarioEfectivoDA";
        public static final String I_NUM_ID_BENEFICIARIO_EFECTIVO = "numeroIdentificacionBeneficiarioEfectivoDA";
        /**
         * Short values detDivAnti and datosDivAnti, distinct from the G_ values above.
         */
        public static final String I_DET_DIVIDENDOS_ANTICIPADOS = "detDivAnti";
        public static final String I_DATOS_DIVIDENDOS_ANTICIPADOS = "datosDivAnti";
        public static final String I_FECHA_REPARTICION_DIVIDENDO = "fechaReparticionDividendoAnticipado";
        public static final String I_MONTO_DIVIDENDO_ANTICIPADO = "montoDividendoAnticipado";
        public static final String I_TARIFA_RETENCION_DIVIDENDOS_ANTICIPADOS = "tarifaRetencionDividendosAnticipadosDA";
        public static final String I_VALOR_RETENCION_CT = "valorRetencionCtDA";
        public static final String I_BASE_IMPONIBLE_RETENCION_ACCIONISTA = "baseImponibleRetencionAccionistaDA";
        public static final String I_VALOR_RETENCION_ACCIONISTA = "valorRetencionAccionistaDA";

        /** Constructor por defecto */
        protected DividendosAnticipados() {

        }
    }

    /**
     * Tags for dividends received abroad. Only the identification, country and regime values carry
     * the PE suffix, and the others are written out in full.
     */
    public class BeneficiariosPercibidosExterior {

        public static final String G_DET_BENEFICIARIOS_PERCIBIDOS_EXTERIOR = "detDividendosExterior";
        public static final String G_BENEFICIARIOS_PERCIBIDOS_EXTERIOR = "beneficiariosDivExterior";
        public static final String I_TIPO_ID_SOCIEDAD = "tipoIdentificacionPE";
        public static final String I_NUMERO_ID_SOCIEDAD = "numeroIdentificacionPE";
        public static final String I_PAIS_RESIDENCIA_SOCIEDAD = "paisResidenciaPE";
        public static final String I_REGIMEN_FISCAL_PREFERENTE = "regimenFiscalPreferentePE";
        public static final String I_UTILIDAD_GRAVADA_PAIS_RESIDENCIA = "utilidadGravadaPaisResidencia";
        public static final String I_IMPUESTO_PAGADO_PAIS_RESIDENCIA = "impuestoPagadoPaisResidencia";
        public static final String I_TARIFA_IMP_RENTA_PAIS_RESIDENCIA = "tarifaImpuestoRentaPaisResidencia";
        /**
         * Short I_ values detDivExterior and datosDivExterior, following the same pattern as the
         * other dividend sections.
         */
        public static final String I_DET_BENEFICIARIOS_PERCIBIDOS_EXTERIOR = "detDivExterior";
        public static final String I_DATOS_BENEFICIARIOS_PERCIBIDOS_EXTERIOR = "datosDivExterior";
        public static final String I_NUM_ID_SOCIEDAD_EC_RELACIONADA = "numeroIdSociedadEcuatorianaRelacionada";
        public static final String I_TIENE_RELACION_SOCIEDAD_ECUATORIANA = "tieneRelacionSociedadEcuatoriana";
        public static final String I_PORCENTAJE_PARTICIPACION_SOCIEDAD_EXTERIOR = "porcentajeParticipacionSociedadExterior";
        public static final String I_PORCENTAJE_PARTICIPACION_PN_EXTERIOR = "porcentajeParticipacionPersonaNaturalExterior";
        public static final String I_VALOR_DIVIDENDO_DISTRIBUIDO = "valorDividendoDistribuido";
        public static final String I_TARIFA_RETENCION_APLICADA = "tarifaRetencionAplicadaDividendo";
        public static final String I_MONTO_IMP_RETENIDO_EXTERIOR = "montoImpuestoRetenidoExterior";
        public static final String I_DECLARADO_INGRESO_EXENTO_IMP_RENTA = "declaradoIngresoExentoImpuestoRenta";

        /** Constructor por defecto. */
        protected BeneficiariosPercibidosExterior() {
        }
    }
}
