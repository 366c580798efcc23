// Stand-in for the player library (ExoPlayer, 2.3 API), which no registry serves: the default selector and its parameters.
package com.google.android.exoplayer2.trackselection;

public final class DefaultTrackSelector extends MappingTrackSelector {
    private Parameters parameters = new Parameters(null);

    /**
     * This ignores the adaptive track selection factory, unlike the library, which builds adaptive
     * selections with it.
     */
    public DefaultTrackSelector(TrackSelection.Factory adaptiveTrackSelectionFactory) {
    }

    public Parameters getParameters() {
        return parameters;
    }

    public void setParameters(Parameters parameters) {
        this.parameters = parameters;
    }

    public static final class Parameters {
        public final String preferredAudioLanguage;

        private Parameters(String preferredAudioLanguage) {
            this.preferredAudioLanguage = preferredAudioLanguage;
        }

        public Parameters withPreferredAudioLanguage(String preferredAudioLanguage) {
            return new Parameters(preferredAudioLanguage);
        }
    }
}
