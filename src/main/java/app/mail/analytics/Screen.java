/*
 * Names the app's screens as enum constants, each paired with a label that toString returns in
 * place of the constant name. Most labels are the constant name in lowercase.
 * AUTENTICACAO_ADICIONAL instead maps to autenticacao_conta_adicional, and NONE has an empty
 * label. The static entries field wraps values() in a Kotlin EnumEntries list.
 */
package app.mail.analytics;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum Screen {
    LOGIN("login"),
    TUTORIAL("tutorial"),
    LISTA_DE_EMAILS("lista_de_emails"),
    PASTAS("pastas"),
    SELECIONAR_CONTAS("selecionar_contas"),
    LOGIN_CONTA_ADICIONAL("login_conta_adicional"),
    CONFIGURACAO_CONTA("configuracao_conta"),
    CONFIGURACAO_ASSINATURA("configuracao_assinatura"),
    MOVER("mover"),
    LEITURA("leitura"),
    ESCRITA("escrita"),
    BUSCA("busca"),
    CONFIGURACAO("configuracao"),
    LISTA_DE_CONTATOS("lista_de_contatos"),
    CONTATO("contato"),
    ADICIONAR_CONTATO("adicionar_contato"),
    PROTECAO_DO_APP("protecao_do_app"),
    ANEXO("anexo"),
    LISTA_DE_ANEXOS("lista_de_anexos"),
    /**
     * Because the label is empty, toString on NONE yields an empty string rather than a screen
     * name.
     */
    NONE(""),
    CONFIGURACAO_APARENCIA("configuracao_aparencia"),
    AUTENTICACAO("autenticacao"),
    AUTENTICACAO_ADICIONAL("autenticacao_conta_adicional"),
    PRODUTOS_UOL("produtos_uol"),
    COMUNICAR_PROBLEMA("comunicar_problema"),
    CALENDARIO_AGENDA("calendario_agenda"),
    CALENDARIO_CONFIGURACAO("calendario_configuracao"),
    CALENDARIO_EDITAR_TIMEZONE("calendario_editar_timezone"),
    CALENDARIO_DETALHE_EVENTO("calendario_detalhe_evento"),
    CALENDARIO_EDITAR_EVENTO("calendario_editar_evento"),
    CALENDARIO_EDITAR_LOCAL_EVENTO("calendario_editar_local_evento"),
    CALENDARIO_CRIAR_EVENTO("calendario_criar_evento"),
    CALENDARIO_VISAO_DIARIA("calendario_visao_diaria"),
    CALENDARIO_SEMANA("calendario_semana"),
    CALENDARIO_MES("calendario_mes"),
    AJUDA("ajuda");

    private static final EnumEntries<Screen> entries = EnumEntriesKt.enumEntries(values());

    private final String label;

    Screen(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return this.label;
    }
}
