/*
 * Holds the option lists behind a dividend assistant form: identification types, beneficiary
 * types, fiscal regimes, countries of residence and effective-beneficiary identification types.
 * Each list is an insertion-ordered map keyed by code. inicializar must run first, because it
 * creates the DataCatalogos instance that the catalog-backed cargar methods read through
 * dataConec; before that, those methods throw a NullPointerException. In the usual flow a cargar
 * method rebuilds one map, sometimes filtered by a code picked from an earlier list. A get method
 * then returns the entries in order, and an obtener method resolves a single code back to its
 * entry.
 */
package ec.gob.sri.dimm.adi.modelo.obj.asistente.dividendo.valores;

import ec.gob.sri.anexo.texto.util.StringUtil;
import ec.gob.sri.dimm.api.colecciones.ElementoNombreValor;
import ec.gob.sri.dimm.api.modelo.ModeloValores;
import ec.gob.sri.dimm.data.impl.DataCatalogos;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

public class ModeloValoresDividendo implements ModeloValores {

    /**
     * Guards inicializar so that a second call keeps the existing DataCatalogos and the current
     * beneficiary selection instead of resetting them.
     */
    private boolean inicializado;

    @Override
    public void inicializar() {
        if (!inicializado) {
            inicializado = true;
            dataConec = new DataCatalogos();
            // Sets the starting beneficiary selection to "00". Later calls to inicializar leave
            // whatever value has been set since.
            setBenefSelec("00");
        }
    }

    private Map<String, ElementoNombreValor<String>> tiposIdIdentif = new LinkedHashMap<>();
    private Map<String, ElementoNombreValor<String>> tiposIdBenef = new LinkedHashMap<>();
    private Map<String, ElementoNombreValor<String>> tiposRegimen = new LinkedHashMap<>();
    private Map<String, ElementoNombreValor<String>> paisesResidencia = new LinkedHashMap<>();
    private Map<String, ElementoNombreValor<String>> tiposIdBeneficiarioEfectivo = new LinkedHashMap<>();
    /**
     * Only stored and returned here; no method in this class reads it to filter a list.
     */
    private String benefSelec;
    private DataCatalogos dataConec;

    public String getBenefSelec() {
        return benefSelec;
    }

    public void setBenefSelec(String benefSelec) {
        this.benefSelec = benefSelec;
    }

    public List<ElementoNombreValor<String>> getTiposIdentf() {
        // Returns a new ArrayList in the map's insertion order, so a caller can add or remove
        // items without changing the stored map.
        return new ArrayList<>(tiposIdIdentif.values());
    }

    /**
     * The map always ends with exactly four fixed entries in the order R, C, E, P, whatever the
     * catalog returns. dataConec must still be non-null because it is dereferenced.
     */
    public void cargarTiposIdentif() {
        tiposIdIdentif.clear();
        DataCatalogos c = dataConec;
        c.obtenerValoresCatalogos("TIPOIDENTIFICADI");
        tiposIdIdentif.put("R", new ElementoNombreValor<>("RUC", "R"));
        tiposIdIdentif.put("C", new ElementoNombreValor<>("CÉDULA", "C"));
        tiposIdIdentif.put("E", new ElementoNombreValor<>("IDENTIFICACIÓN TRIBUTARIA DEL EXTERIOR ", "E"));
        tiposIdIdentif.put("P", new ElementoNombreValor<>("PASAPORTE", "P"));
    }

    public ElementoNombreValor<String> obtenerTipoR(String tipoIdentif) {
        // Yields null both for a null or empty code and for a code that cargarTiposIdentif did not
        // load, so callers must null-check in either case.
        return StringUtil.isNullOrEmpty(tipoIdentif) ? null : tiposIdIdentif.get(tipoIdentif);
    }

    /**
     * Fixed three-entry list R, C, P. Unlike the identification types it has no E entry and never
     * touches dataConec, so it works before inicializar.
     */
    public void cargarTiposIdBeneficiarioEfectivo() {
        tiposIdBeneficiarioEfectivo.clear();
        tiposIdBeneficiarioEfectivo.put("R", new ElementoNombreValor<>("RUC", "R"));
        tiposIdBeneficiarioEfectivo.put("C", new ElementoNombreValor<>("CÉDULA", "C"));
        tiposIdBeneficiarioEfectivo.put("P", new ElementoNombreValor<>("PASAPORTE", "P"));
    }

    public ElementoNombreValor<String> obtenerTipoBeneficiarioEfectivo(String tipoIdBeneficiarioEfectivo) {
        return StringUtil.isNullOrEmpty(tipoIdBeneficiarioEfectivo) ? null : tiposIdBeneficiarioEfectivo.get(tipoIdBeneficiarioEfectivo);
    }

    public List<ElementoNombreValor<String>> getTiposBenef() {
        return new ArrayList<>(tiposIdBenef.values());
    }

    /**
     * Filters the TIPOBENEFICIARIO catalog by the identification type chosen earlier. Null keeps
     * every entry; R keeps 01, 03, 04, 05, 06 and 10; C and P keep 01 and 02; E keeps 02 and 07
     * through 12; any other value leaves the map empty. Entries keep the catalog map's iteration
     * order. For example, with "C" a catalog holding 01, 02 and 03 yields only 01 and 02.
     */
    public void cargarTiposBenef(String identificacion) {
        tiposIdBenef.clear();
        DataCatalogos c = dataConec;
        Map<String, String> cTiposInformante = c.obtenerValoresCatalogos("TIPOBENEFICIARIO");
        for (Map.Entry<String, String> tipoInformante : cTiposInformante.entrySet()) {
            if (identificacion == null) {
                tiposIdBenef.put(tipoInformante.getKey(), new ElementoNombreValor<>(tipoInformante.getValue(), tipoInformante.getKey()));
                // With no identification there is nothing to filter by, so the equals checks below
                // are skipped; they would throw on null.
                continue;
            }
            if (identificacion.equals("R")) {
                if (tipoInformante.getKey().equals("01") || tipoInformante.getKey().equals("03")
                        || tipoInformante.getKey().equals("04") || tipoInformante.getKey().equals("05")
                        || tipoInformante.getKey().equals("06") || tipoInformante.getKey().equals("10")) {
                    tiposIdBenef.put(tipoInformante.getKey(), new ElementoNombreValor<>(tipoInformante.getValue(), tipoInformante.getKey()));
                }
            }
            if (identificacion.equals("C") || identificacion.equals("P")) {
                if (tipoInformante.getKey().equals("01") || tipoInformante.getKey().equals("02")) {
                    tiposIdBenef.put(tipoInformante.getKey(), new ElementoNombreValor<>(tipoInformante.getValue(), tipoInformante.getKey()));
                }
            }
            if (identificacion.equals("E")) {
                if (tipoInformante.getKey().equals("02") || tipoInformante.getKey().equals("07")
                        || tipoInformante.getKey().equals("08") || tipoInformante.getKey().equals("09")
                        || tipoInformante.getKey().equals("10") || tipoInformante.getKey().equals("11")
                        || tipoInformante.getKey().equals("12")) {
                    tiposIdBenef.put(tipoInformante.getKey(), new ElementoNombreValor<>(tipoInformante.getValue(), tipoInformante.getKey()));
                }
            }
        }
    }

    public ElementoNombreValor<String> obtenerTipoBenf(String tipoBenef) {
        return StringUtil.isNullOrEmpty(tipoBenef) ? null : tiposIdBenef.get(tipoBenef);
    }

    public List<ElementoNombreValor<String>> getTipoReg() {
        return new ArrayList<>(tiposRegimen.values());
    }

    /**
     * A null argument leaves the map empty. Any non-null value, whatever its content, loads the
     * whole REGIMENFISCAL catalog unfiltered.
     */
    public void cargarTipoReg(String dato) {
        tiposRegimen.clear();
        if (dato != null) {
            DataCatalogos c = dataConec;
            Map<String, String> cTiposIdRe = c.obtenerValoresCatalogos("REGIMENFISCAL");
            for (Map.Entry<String, String> tipoIdReg : cTiposIdRe.entrySet()) {
                tiposRegimen.put(tipoIdReg.getKey(), new ElementoNombreValor<>(tipoIdReg.getValue(), tipoIdReg.getKey()));
            }
        } else {
            tiposRegimen.clear();
        }
    }

    public ElementoNombreValor<String> obtenerTipoReg(String tiposReg) {
        return StringUtil.isNullOrEmpty(tiposReg) ? null : tiposRegimen.get(tiposReg);
    }

    public List<ElementoNombreValor<String>> getPaisesResidencia() {
        return new ArrayList<>(paisesResidencia.values());
    }

    /**
     * Sorts every country by label in a TreeSet, then copies them into the map keyed by getValor,
     * so getPaisesResidencia lists them alphabetically. The comparator treats entries with equal
     * labels as one, so a later country with an identical label is dropped.
     */
    public void cargarPaisResidencia() {
        paisesResidencia.clear();
        SortedSet<ElementoNombreValor<String>> oPaises = new TreeSet<>(getComparadorElementoNombreValor());
        Map<String, String> cPaises = dataConec.obtenerPaises();
        for (Map.Entry<String, String> pais : cPaises.entrySet()) {
            oPaises.add(new ElementoNombreValor<>(pais.getValue(), pais.getKey()));
        }
        for (ElementoNombreValor<String> ePais : oPaises) {
            paisesResidencia.put(ePais.getValor(), ePais);
        }
    }

    /**
     * Restricts countries by beneficiary type. Null and 01, 03, 04, 05, 06 keep only code 593; 02
     * drops 593; 10 drops 999; any other code drops both. For example, "07" passes the first test,
     * matches neither 02 nor 10, and gets every country except 593 and 999. The result is sorted
     * by label as in cargarPaisResidencia.
     */
    public void cargarPaisesRes(String tipoBenefi) {
        paisesResidencia.clear();
        DataCatalogos c = dataConec;
        SortedSet<ElementoNombreValor<String>> oPaises = new TreeSet<>(getComparadorElementoNombreValor());
        Map<String, String> cPaises = c.obtenerPaises();
        paisesResidencia.clear();
        if (tipoBenefi != null && !tipoBenefi.equals("01") && !tipoBenefi.equals("03")
                && !tipoBenefi.equals("04") && !tipoBenefi.equals("05")
                && !tipoBenefi.equals("06")) {
            if (tipoBenefi.equals("02")) {
                for (Map.Entry<String, String> pais : cPaises.entrySet()) {
                    if (!pais.getKey().equals("593")) {
                        oPaises.add(new ElementoNombreValor<>(pais.getValue(), pais.getKey()));
                    }
                }
            } else if (tipoBenefi.equals("10")) {
                for (Map.Entry<String, String> pais : cPaises.entrySet()) {
                    if (!pais.getKey().equals("999")) {
                        oPaises.add(new ElementoNombreValor<>(pais.getValue(), pais.getKey()));
                    }
                }
            } else {
                for (Map.Entry<String, String> pais : cPaises.entrySet()) {
                    if (!pais.getKey().equals("593") && !pais.getKey().equals("999")) {
                        oPaises.add(new ElementoNombreValor<>(pais.getValue(), pais.getKey()));
                    }
                }
            }
        } else {
            // The loop stops at the first 593 entry; if the catalog has none, the list stays
            // empty.
            for (Map.Entry<String, String> pais : cPaises.entrySet()) {
                if (pais.getKey().equals("593")) {
                    oPaises.add(new ElementoNombreValor<>(pais.getValue(), pais.getKey()));
                    break;
                }
            }
        }
        for (ElementoNombreValor<String> ePais : oPaises) {
            paisesResidencia.put(ePais.getValor(), ePais);
        }
    }

    public ElementoNombreValor<String> obtenerPaisResidencia(String tipoPaisResidencia) {
        return StringUtil.isNullOrEmpty(tipoPaisResidencia) ? null : paisesResidencia.get(tipoPaisResidencia);
    }

    /**
     * Same lookup as obtenerPaisResidencia, over the same map.
     */
    public ElementoNombreValor<String> obtenerPaisDes(String tipoPaisResidencia) {
        return StringUtil.isNullOrEmpty(tipoPaisResidencia) ? null : paisesResidencia.get(tipoPaisResidencia);
    }

    public String obtenerValoresCartalogo(String nemonicoCatalogo, String valorElemento) {
        // Static lookup that does not go through dataConec, so it works before inicializar has
        // run.
        return DataCatalogos.obtenerNombreDetalleCatalogo(nemonicoCatalogo, valorElemento);
    }

    /**
     * Compares labels with String.compareTo, so the order is case-sensitive and follows UTF-16
     * code units rather than a locale.
     */
    private Comparator<ElementoNombreValor<String>> getComparadorElementoNombreValor() {
        return new Comparator<ElementoNombreValor<String>>() {
            @Override
            public int compare(ElementoNombreValor<String> e1, ElementoNombreValor<String> e2) {
                return e1.getEtiqueta().compareTo(e2.getEtiqueta());
            }

        };
    }

    public List<ElementoNombreValor<String>> getTiposIdBeneficiarioEfectivo() {
        return new ArrayList<>(tiposIdBeneficiarioEfectivo.values());
    }
}
