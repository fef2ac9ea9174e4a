/*
 * Supplies the option lists for a loan assistant form, plus a lookup of dividend retention values
 * by taxable base and date. The lists cover whether loans are made, identification types,
 * beneficiary types, countries of residence, fiscal regimes and effective-beneficiary
 * identification types, each in a final insertion-ordered map keyed by code. inicializar creates
 * the DataCatalogos stored in dc and preloads three lists; the others stay empty until their
 * cargar method runs. Every catalog-backed cargar method needs dc set, either by inicializar or by
 * setDc. Each get method returns a new list of the loaded entries, and each obtener method
 * resolves one code, returning null for a null or empty code or one not currently loaded.
 */
package ec.gob.sri.dimm.adi.modelo.obj.asistente.prestamo.valores;

import ec.gob.sri.anexo.texto.util.StringUtil;
import ec.gob.sri.dimm.api.colecciones.ElementoNombreValor;
import ec.gob.sri.dimm.api.modelo.ModeloValores;
import ec.gob.sri.dimm.data.impl.DataCatalogos;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.SortedSet;
import java.util.TreeSet;

public class ModeloValoresPrestamos implements ModeloValores {

    /**
     * Set through setInicializado at the end of inicializar. Resetting it to false makes the next
     * inicializar replace dc and reload the three preloaded lists.
     */
    private boolean inicializado;
    private final  Map<String, ElementoNombreValor<String>> realizaPrestamos;
    private final  Map<String, ElementoNombreValor<String>> tipoIdentificacion;
    private final  Map<String, ElementoNombreValor<String>> tipoBeneficiario;
    private final  Map<String, ElementoNombreValor<String>> paisResidencia;
    private final  Map<String, ElementoNombreValor<String>> regimenFiscal;
    private final  Map<String, ElementoNombreValor<String>> tiposIdBeneficiarioEfectivo;
    /**
     * Null until cargarRetencionesDividendo runs; after that it holds the last result, which that
     * method also returns.
     */
    private Map<String, BigDecimal> retencionDividendos = null;
    /**
     * Beneficiary-type codes allowed for each identification type, read by
     * cargaTipoBeneficiario(String): R, C, E and P select codigosR, codigosC, codigosE and
     * codigosP. C and P share the same two codes.
     */
    public static final String[] codigosR = { "01", "03", "04", "05", "06", "10" };
    public static final String[] codigosC = { "01", "02" };
    public static final String[] codigosE = { "02", "07", "08", "09", "11", "12" };
    public static final String[] codigosP = { "01", "02" };

    private DataCatalogos dc;

    @Override
    public void inicializar() {
        if (!inicializado) {
            // Created before the loads below because each of them reads the catalog through dc.
            dc = new DataCatalogos();
            cargaRealizaPrestamos();
            cargaTipoIdentificacion();
            // cargaRegimenFiscal checks only for null, so any non-null argument such as "DATOS"
            // loads the full regime catalog.
            cargaRegimenFiscal("DATOS");
            // The flag is set last, so if a load throws, the next call retries the whole setup
            // with a new dc.
            setInicializado(true);
        }
    }

    public ModeloValoresPrestamos()
    {
        realizaPrestamos = new LinkedHashMap<>();
        tipoIdentificacion = new LinkedHashMap<>();
        tipoBeneficiario = new LinkedHashMap<>();
        paisResidencia = new LinkedHashMap<>();
        regimenFiscal = new LinkedHashMap<>();
        tiposIdBeneficiarioEfectivo = new LinkedHashMap<>();
    }

    /**
     * Fixed R, C, P entries with no catalog access, so this works even before dc is set.
     */
    public void cargarTiposIdBeneficiarioEfectivo() {
        tiposIdBeneficiarioEfectivo.clear();
        tiposIdBeneficiarioEfectivo.put("R", new ElementoNombreValor<>("RUC", "R"));
        tiposIdBeneficiarioEfectivo.put("C", new ElementoNombreValor<>("CÉDULA", "C"));
        tiposIdBeneficiarioEfectivo.put("P", new ElementoNombreValor<>("PASAPORTE", "P"));
    }
    
    
       /**
        * Passes the taxable base and transaction date to the catalog, keeps the resulting map in
        * retencionDividendos and returns that same map. dc must already be set.
        */
       public Map<String, BigDecimal> cargarRetencionesDividendo(BigDecimal  baseImponibleRetencion,Date fechaRegistroTransaccion) {
        DataCatalogos c = dc;
        retencionDividendos = c.obtenerRetencionDividendosPorBaseImponible(baseImponibleRetencion,fechaRegistroTransaccion);
        return retencionDividendos;
    } 

    
    /**
     * Fills the loan option list from the REGIMENFISCAL catalog, the same one cargaRegimenFiscal
     * reads, so after inicializar both lists hold the same codes and labels.
     */
    public void cargaRealizaPrestamos() {
        realizaPrestamos.clear();
        Map<String, String> cRealizaPresta = dc.obtenerValoresCatalogos("REGIMENFISCAL");
        for (Entry<String, String> realizaPresta : cRealizaPresta.entrySet()) {
            realizaPrestamos.put(realizaPresta.getKey(), new ElementoNombreValor<>(realizaPresta.getValue(), realizaPresta.getKey()));
        }
    }

    public List<ElementoNombreValor<String>> getRealizaPrestamos() {
        return new ArrayList<>(realizaPrestamos.values());
    }

    public ElementoNombreValor<String> obtenerPrestamos(String realizaPresta) {
        return StringUtil.isNullOrEmpty(realizaPresta) ? null : realizaPrestamos.get(realizaPresta);

    }

    /**
     * Always ends with exactly four fixed entries, R, C, E and P, whatever the catalog call
     * returns. dc must be non-null for that call.
     */
    public void cargaTipoIdentificacion() {
        tipoIdentificacion.clear();
        dc.obtenerValoresCatalogos("TIPOIDENTIFICADI");
        tipoIdentificacion.put("R", new ElementoNombreValor<>("RUC", "R"));
        tipoIdentificacion.put("C", new ElementoNombreValor<>("CÉDULA", "C"));
        tipoIdentificacion.put("E", new ElementoNombreValor<>("IDENTIFICACIÓN TRIBUTARIA DEL EXTERIOR ", "E"));
        tipoIdentificacion.put("P", new ElementoNombreValor<>("PASAPORTE", "P"));

    }

    public List<ElementoNombreValor<String>> getTipoIdentificacion() {
        return new ArrayList<>(tipoIdentificacion.values());
    }

    public ElementoNombreValor<String> obtenerTipoIdentificacion(String tipoIdentifica) {
        return StringUtil.isNullOrEmpty(tipoIdentifica) ? null : tipoIdentificacion.get(tipoIdentifica);
    }

    /**
     * Unfiltered variant: loads every TIPOBENEFICIARIO entry in catalog order.
     */
    public void cargaTipoBeneficiario() {
        tipoBeneficiario.clear();
        Map<String, String> cTiposIdRepresentante = dc.obtenerValoresCatalogos("TIPOBENEFICIARIO");
        for (Entry<String, String> tipoIdRepresentante : cTiposIdRepresentante.entrySet()) {
            tipoBeneficiario.put(tipoIdRepresentante.getKey(), new ElementoNombreValor<>(tipoIdRepresentante.getValue(), tipoIdRepresentante.getKey()));
        }
    }

    /**
     * Keeps only catalog entries whose code is in the array chosen by the identification type;
     * null or any value other than R, C, E or P leaves the map empty. For example, "E" with
     * catalog codes 02, 07 and 10 keeps 02 and 07, since codigosE has no 10.
     */
    public void cargaTipoBeneficiario(String tipoIdentificacion) {
        tipoBeneficiario.clear();
        Map<String, String> cTiposIdRepresentante = dc.obtenerValoresCatalogos("TIPOBENEFICIARIO");
        for (Entry<String, String> tipoIdRepresentante : cTiposIdRepresentante.entrySet()) {
            if ("R".equals(tipoIdentificacion)) {
                agregarTipoBenediciario(Arrays.asList(ModeloValoresPrestamos.codigosR), tipoIdRepresentante);
            } else if ("C".equals(tipoIdentificacion)) {
                agregarTipoBenediciario(Arrays.asList(ModeloValoresPrestamos.codigosC), tipoIdRepresentante);
            } else if ("E".equals(tipoIdentificacion)) {
                agregarTipoBenediciario(Arrays.asList(ModeloValoresPrestamos.codigosE), tipoIdRepresentante);
            } else if ("P".equals(tipoIdentificacion)) {
                agregarTipoBenediciario(Arrays.asList(ModeloValoresPrestamos.codigosP), tipoIdRepresentante);
            }
        }
    }

    /**
     * Called once per catalog entry, so the result order follows the catalog, not the order of the
     * code array.
     */
    private void agregarTipoBenediciario(List<String> codigos, Entry<String, String> tipoIdRepresentante) {
        if (codigos.contains(tipoIdRepresentante.getKey())) {
            agregarItemTipoBenefeciario(tipoIdRepresentante);
        }
    }

    private void agregarItemTipoBenefeciario(Entry<String, String> tipoIdRepresentante) {
        tipoBeneficiario.put(tipoIdRepresentante.getKey(), new ElementoNombreValor<>(tipoIdRepresentante.getValue(), tipoIdRepresentante.getKey()));
    }

    public List<ElementoNombreValor<String>> getTipoBeneficiario() {
        return new ArrayList<>(tipoBeneficiario.values());
    }

    public ElementoNombreValor<String> obtenerTipoBeneficiario(String tipoIdentifica) {
        return StringUtil.isNullOrEmpty(tipoIdentifica) ? null : tipoBeneficiario.get(tipoIdentifica);
    }

    /**
     * Sorts all countries alphabetically by label in the TreeSet, then keys them by getValor in
     * that order. Entries with equal labels collapse to the first one added.
     */
    public void cargarPaisResidencia() {
        paisResidencia.clear();
        SortedSet<ElementoNombreValor<String>> oPaises = new TreeSet<>(getComparadorElementoNombreValor());
        Map<String, String> cPaises = dc.obtenerPaises();
        for (Entry<String, String> pais : cPaises.entrySet()) {
            oPaises.add(new ElementoNombreValor<>((String) pais.getValue(), pais.getKey()));
        }
        for (ElementoNombreValor<String> ePais : oPaises) {
            paisResidencia.put(ePais.getValor(), ePais);
        }
    }



    /**
     * Filters by beneficiary type. Null and types 01, 03, 04, 05 and 06 give only 593; 02 gives
     * every country but 593; 10 every country but 999; any other code excludes both. For instance,
     * "11" passes the first test, matches neither 02 nor 10, and reaches the final branch. The
     * output is sorted by label like the unfiltered overload.
     */
    public void cargarPaisResidencia(String tipoBenefi) {
        paisResidencia.clear();
        DataCatalogos c = dc;
        SortedSet<ElementoNombreValor<String>> oPaises = new TreeSet<>(getComparadorElementoNombreValor());
        Map<String, String> cPaises = c.obtenerPaises();
        paisResidencia.clear();
        if (tipoBenefi != null && !tipoBenefi.equals("01") && !tipoBenefi.equals("03")
                && !tipoBenefi.equals("04") && !tipoBenefi.equals("05")
                && !tipoBenefi.equals("06")) {
            if (tipoBenefi.equals("02")) {
                for (Entry<String, String> pais : cPaises.entrySet()) {
                    if (!pais.getKey().equals("593")) { // 593 código de Ecuador
                        oPaises.add(new ElementoNombreValor<>(pais.getValue(), pais.getKey()));
                    }
                }
            } else if (tipoBenefi.equals("10")) {
                for (Entry<String, String> pais : cPaises.entrySet()) {
                    if (!pais.getKey().equals("999")) { // 999 PAIS DE NACIONALIDAD NO INDICADO
                        oPaises.add(new ElementoNombreValor<>(pais.getValue(), pais.getKey()));
                    }
                }
            } else {
                for (Entry<String, String> pais : cPaises.entrySet()) {
                    if (!pais.getKey().equals("593") && !pais.getKey().equals("999")) { // 593 código de Ecuador, 999 PAIS DE NACIONALIDAD NO INDICADO
                        oPaises.add(new ElementoNombreValor<>(pais.getValue(), pais.getKey()));
                    }
                }
            }
        } else {
            // The break stops at the first match; a catalog without 593 leaves the list empty.
            for (Entry<String, String> pais : cPaises.entrySet()) {
                if (pais.getKey().equals("593")) { // 593 código de Ecuador
                    oPaises.add(new ElementoNombreValor<>(pais.getValue(), pais.getKey()));
                    break;
                }
            }
        }
        for (ElementoNombreValor<String> ePais : oPaises) {
            paisResidencia.put(ePais.getValor(), ePais);
        }
    }

    public List<ElementoNombreValor<String>> getPaisResidencia() {
        return new ArrayList<>(paisResidencia.values());
    }

    public ElementoNombreValor<String> obtenerPaisResidencia(String pais) {
        return StringUtil.isNullOrEmpty(pais) ? null : paisResidencia.get(pais);
    }

    private Comparator<ElementoNombreValor<String>> getComparadorElementoNombreValor() {
        return new Comparator<ElementoNombreValor<String>>() {
            @Override
            public int compare(ElementoNombreValor<String> elem1, ElementoNombreValor<String> elem2) {
                // Compares labels only, with String.compareTo, so the order is case-sensitive and
                // follows UTF-16 code units rather than a locale.
                return elem1.getEtiqueta().compareTo(elem2.getEtiqueta());
            }

        };
    }

    public void cargaRegimenFiscal(String datos) {
        regimenFiscal.clear();
        Map<String, String> cRegimenFiscal;
        // After the clear, null leaves the list empty; any other value loads every regime.
        if (!(datos == null)) {
            cRegimenFiscal = dc.obtenerValoresCatalogos("REGIMENFISCAL");
            for (Entry<String, String> regiFiscal : cRegimenFiscal.entrySet()) {
                regimenFiscal.put(regiFiscal.getKey(), new ElementoNombreValor<>(regiFiscal.getValue(), regiFiscal.getKey()));
            }
        }
    }

    public List<ElementoNombreValor<String>> getRegimenFiscal() {
        return new ArrayList<>(regimenFiscal.values());
    }

    public ElementoNombreValor<String> obtenerRegimenFiscal(String actividad) {
        return StringUtil.isNullOrEmpty(actividad) ? null : regimenFiscal.get(actividad);
    }

    /**
     * Static lookup independent of dc, so it works before inicializar.
     */
    public String obtenerValoresCatalogo(String nemonicoCatalogo, String valorElemento) {
        return DataCatalogos.obtenerNombreDetalleCatalogo(nemonicoCatalogo, valorElemento);
    }

    /**
     * @return the inicializado
     */
    public boolean isInicializado() {
        return inicializado;
    }

    /**
     * @param inicializado the inicializado to set
     */
    public void setInicializado(boolean inicializado) {
        this.inicializado = inicializado;
    }

    /**
     * @return the dc
     */
    public DataCatalogos getDc() {
        return dc;
    }

    /**
     * @param dc the dc to set
     */
    public void setDc(DataCatalogos dc) {
        // Replacing dc affects every later cargar call and cargarRetencionesDividendo; it does not
        // reload maps that are already filled.
        this.dc = dc;
    }

    
    public ElementoNombreValor<String> obtenerTipoBeneficiarioEfectivo(String tipoIdBeneficiarioEfectivo) {
        return StringUtil.isNullOrEmpty(tipoIdBeneficiarioEfectivo) ? null : tiposIdBeneficiarioEfectivo.get(tipoIdBeneficiarioEfectivo);
    }

   
    public List<ElementoNombreValor<String>> getTiposIdBeneficiarioEfectivo() {
        return new ArrayList<>(tiposIdBeneficiarioEfectivo.values());
    }

}
